package br.com.belrelia.plataformalinx.api.response;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDateTime;

/**
 * Resposta do servidor de token OAuth. As validades são contadas do momento em que a resposta foi
 * recebida.
 */
public class AuthTokenResponse {

    @JsonProperty("access_token")
    private String accessToken;

    @JsonProperty("token_type")
    private String tokenType;

    @JsonProperty("expires_in")
    private Long expiresIn;

    @JsonProperty("refresh_token")
    private String refreshToken;

    @JsonProperty("refresh_expires_in")
    private Long refreshExpiresIn;

    @JsonProperty("error")
    private String error;

    @JsonProperty("error_description")
    private String errorDescription;

    /**
     * Momento em que a resposta foi recebida, isto é, em que foi lida do JSON.
     */
    @JsonIgnore
    private final LocalDateTime dataRecebimento = LocalDateTime.now();

    /**
     * Sucesso quando há access token e nenhum erro
     */
    @JsonIgnore
    public boolean isSuccess() {
        return accessToken != null && !accessToken.trim().isEmpty() && error == null;
    }

    /**
     * Momento em que o access token expira; sem validade informada, expira ao ser recebido
     */
    @JsonIgnore
    public LocalDateTime getExpirationTime() {
        return dataRecebimento.plusSeconds(expiresIn != null ? expiresIn : 0L);
    }

    /**
     * Momento em que o refresh token expira; sem validade informada, expira ao ser recebido
     */
    @JsonIgnore
    public LocalDateTime getRefreshTokenExpirationTime() {
        return dataRecebimento.plusSeconds(refreshExpiresIn != null ? refreshExpiresIn : 0L);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getError() {
        return error;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
