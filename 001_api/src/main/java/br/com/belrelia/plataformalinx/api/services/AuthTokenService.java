package br.com.belrelia.plataformalinx.api.services;

import br.com.belrelia.plataformalinx.api.request.AuthTokenRequest;
import br.com.belrelia.plataformalinx.api.request.RefreshTokenRequest;
import br.com.belrelia.plataformalinx.api.response.AuthTokenResponse;

/**
 * Serviço de autenticação OAuth na API PlataformaLinx
 */
public interface AuthTokenService {

    /**
     * Obtém um token pelas credenciais do cliente e do usuário (grant password)
     */
    AuthTokenResponse authenticate(AuthTokenRequest request);

    /**
     * Renova o token pelo refresh token (grant refresh_token)
     */
    AuthTokenResponse refreshToken(RefreshTokenRequest request);

    /**
     * Retorna um access token válido, renovando ou autenticando quando necessário
     */
    String getValidToken();

    /**
     * Renova o token atual pelo seu refresh token
     */
    void refresh();

    /**
     * Indica se o token atual ainda é válido
     */
    boolean isTokenValid();
}
