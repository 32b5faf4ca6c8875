/*
 * Bundles the five values of a password-grant token request in final fields that only the
 * constructor sets; with no getters, the values are read through the annotated fields.
 */
package br.com.belrelia.plataformalinx.api.request;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Requisição de token pelo grant password. É enviada como formulário, com os nomes OAuth das
 * anotações.
 */
public class AuthTokenRequest {

    @JsonProperty("grant_type")
    private final String grantType;

    @JsonProperty("client_id")
    private final String clientId;

    @JsonProperty("client_secret")
    private final String clientSecret;

    @JsonProperty("username")
    private final String username;

    @JsonProperty("password")
    private final String password;

    /**
     * Stores every argument as given, with no null or blank check; the caller chooses grantType
     * rather than this class fixing it.
     */
    public AuthTokenRequest(String grantType, String clientId, String clientSecret, String username, String password) {
        this.grantType = grantType;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.username = username;
        this.password = password;
    }
}
