package br.com.belrelia.plataformalinx.api.request;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Requisição de renovação do token pelo grant refresh_token. É enviada como formulário, com os
 * nomes OAuth das anotações.
 */
public class RefreshTokenRequest {

    @JsonProperty("grant_type")
    private final String grantType;

    @JsonProperty("client_id")
    private final String clientId;

    @JsonProperty("client_secret")
    private final String clientSecret;

    @JsonProperty("refresh_token")
    private final String refreshToken;

    public RefreshTokenRequest(String grantType, String clientId, String clientSecret, String refreshToken) {
        this.grantType = grantType;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.refreshToken = refreshToken;
    }
}
