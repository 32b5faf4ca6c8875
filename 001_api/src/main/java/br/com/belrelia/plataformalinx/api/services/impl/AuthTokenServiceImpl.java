/*
 * Obtains and caches access tokens for the PlataformaLinx API by posting form-encoded password or
 * refresh_token grants through the inherited sendMessage. The token flag makes sendMessage ignore
 * the empty endpoint and use the token URL. authenticate and refreshToken replace the cached
 * response only when it reports success. getValidToken tries three steps in order: the cached
 * token, then a refresh, then a login with configured credentials. Cache reads and writes go
 * through one private monitor, while network calls run outside it.
 */
package br.com.belrelia.plataformalinx.api.services.impl;

import br.com.belrelia.plataformalinx.api.request.AuthTokenRequest;
import br.com.belrelia.plataformalinx.api.request.RefreshTokenRequest;
import br.com.belrelia.plataformalinx.api.response.AuthTokenResponse;
import br.com.belrelia.plataformalinx.api.services.AuthTokenService;
import br.com.belrelia.plataformalinx.api.services.JsonDataSerializer;
import br.com.belrelia.plataformalinx.api.util.PlataformaLinxApiConstants;

import java.time.LocalDateTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementação do serviço de autenticação para a API PlataformaLinx
 */
public class AuthTokenServiceImpl extends MessageSenderService implements AuthTokenService {
    
    private static final Logger logger = LoggerFactory.getLogger(AuthTokenServiceImpl.class);
    
    // Cache thread-safe do token atual
    private volatile AuthTokenResponse currentToken;
    /**
     * Private monitor guarding currentToken; synchronized blocks are reentrant, so getValidToken
     * can call isTokenValid while already holding it.
     */
    private final Object lockObject = new Object();
    
    /**
     * Construtor padrão que utiliza o JsonDataSerializerImpl
     */
    public AuthTokenServiceImpl() {
        // Without an injected serializer, responses are parsed by the Jackson-based
        // JsonDataSerializerImpl.
        super(new JsonDataSerializerImpl());
    }
    
    /**
     * Construtor com injeção de dependência para o serializador JSON
     *
     * @param jsonDataSerializer implementação do serializador
     */
    public AuthTokenServiceImpl(JsonDataSerializer jsonDataSerializer) {
        super(jsonDataSerializer);
    }
    
    @Override
    public AuthTokenResponse authenticate(AuthTokenRequest request) {
        try {
            logger.info("PlataformaLinx: Iniciando autenticação com credenciais");
            
            // Envia requisição para API de token
            AuthTokenResponse response = sendMessage(request, "POST", "", null, true, AuthTokenResponse.class);
            
            // A failed response (isSuccess false) is still returned to the caller but leaves the
            // previously cached token in place.
            if (response != null && response.isSuccess()) {
                // Atualiza token em cache de forma thread-safe
                synchronized (lockObject) {
                    this.currentToken = response;
                }
                logger.info("PlataformaLinx: Autenticação realizada com sucesso");
            } else {
                logger.error("PlataformaLinx: Falha na autenticação - {}: {}", 
                    response != null ? response.getError() : "null",
                    response != null ? response.getErrorDescription() : "null");
            }
            
            return response;
            
        } catch (Exception e) {
            logger.error("PlataformaLinx: Erro durante autenticação - {}", e.getMessage(), e);
            // sendMessage wraps every failure in RuntimeException, so rethrowing e here needs no
            // throws clause.
            throw e;
        }
    }
    
    @Override
    public AuthTokenResponse refreshToken(RefreshTokenRequest request) {
        try {
            logger.info("PlataformaLinx: Renovando token de acesso");
            
            // Envia requisição para renovação do token
            AuthTokenResponse response = sendMessage(request, "POST", "", null, true, AuthTokenResponse.class);
            
            if (response != null && response.isSuccess()) {
                // Atualiza token em cache de forma thread-safe
                synchronized (lockObject) {
                    this.currentToken = response;
                }
                logger.info("PlataformaLinx: Token renovado com sucesso");
            } else {
                logger.error("PlataformaLinx: Falha na renovação do token - {}: {}", 
                    response != null ? response.getError() : "null",
                    response != null ? response.getErrorDescription() : "null");
            }
            
            return response;
            
        } catch (Exception e) {
            logger.error("PlataformaLinx: Erro durante renovação do token - {}", e.getMessage(), e);
            throw e;
        }
    }
    
    @Override
    public String getValidToken() {
        // Verifica se token atual é válido
        synchronized (lockObject) {
            // isTokenValid re-enters the same lock, so the validity check and the token read see
            // one consistent cached response.
            if (currentToken != null && isTokenValid()) {
                return currentToken.getAccessToken();
            }
        }
        
        // Se token não é válido, tenta renovar
        if (currentToken != null && currentToken.getRefreshToken() != null && isRefreshTokenValid()) {
            refresh();
            
            synchronized (lockObject) {
                if (currentToken != null && isTokenValid()) {
                    return currentToken.getAccessToken();
                }
            }
        }
        
        // Se renovação não funcionou, tenta autenticar novamente
        authenticateWithStoredCredentials();
        
        // If re-authentication returned a failure, this returns the access token of whatever
        // response was cached before, or null when nothing was ever cached.
        synchronized (lockObject) {
            return currentToken != null ? currentToken.getAccessToken() : null;
        }
    }
    
    @Override
    public void refresh() {
        synchronized (lockObject) {
            // Fails fast with IllegalStateException rather than sending a refresh request without
            // a token.
            if (currentToken == null || currentToken.getRefreshToken() == null) {
                throw new IllegalStateException("Não há refresh token disponível para renovação");
            }
        }
        
        // Refresh grant built from the configured client id and secret; refreshToken caches the
        // result only on success.
        RefreshTokenRequest refreshRequest = new RefreshTokenRequest(
            "refresh_token",
            PlataformaLinxApiConstants.getClientId(),
            PlataformaLinxApiConstants.getClientSecret(),
            currentToken.getRefreshToken()
        );
        
        refreshToken(refreshRequest);
    }
    
    /**
     * Example: a token expiring at 10:04 and checked at 10:00 is compared with 10:05 and reported
     * invalid, so renewal starts five minutes early. A blank access token is invalid regardless of
     * expiry.
     */
    @Override
    public boolean isTokenValid() {
        synchronized (lockObject) {
            if (currentToken == null || currentToken.getAccessToken() == null || 
                currentToken.getAccessToken().trim().isEmpty()) {
                return false;
            }
            
            // Verifica se token não expirou (com margem de 5 minutos)
            return currentToken.getExpirationTime().isAfter(LocalDateTime.now().plusMinutes(5));
        }
    }
    
    /**
     * Verifica se o refresh token é válido
     *
     * @return true se refresh token é válido, false caso contrário
     */
    private boolean isRefreshTokenValid() {
        synchronized (lockObject) {
            // Same five-minute margin on the refresh token's own expiry, so a refresh token
            // expiring in under five minutes sends getValidToken straight to re-authentication.
            if (currentToken == null || currentToken.getRefreshToken() == null || 
                currentToken.getRefreshToken().trim().isEmpty()) {
                return false;
            }
            
            // Verifica se refresh token não expirou (com margem de 5 minutos)
            return currentToken.getRefreshTokenExpirationTime().isAfter(LocalDateTime.now().plusMinutes(5));
        }
    }
    
    /**
     * Autentica usando credenciais armazenadas nas configurações
     */
    private void authenticateWithStoredCredentials() {
        // Password grant from the configured client and user credentials.
        AuthTokenRequest authRequest = new AuthTokenRequest(
            "password",
            PlataformaLinxApiConstants.getClientId(),
            PlataformaLinxApiConstants.getClientSecret(),
            PlataformaLinxApiConstants.getUsername(),
            PlataformaLinxApiConstants.getPassword()
        );
        
        authenticate(authRequest);
    }
}
