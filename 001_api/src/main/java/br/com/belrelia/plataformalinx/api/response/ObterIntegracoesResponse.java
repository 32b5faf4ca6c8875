package br.com.belrelia.plataformalinx.api.response;

import java.util.ArrayList;

/**
 * Integrações ativas no motor; o JSON é uma lista de { "nome": ... }
 */
public class ObterIntegracoesResponse extends ArrayList<ObterIntegracoesResponse.IntegracaoResponse> {

    /**
     * Integração ativa
     */
    public static class IntegracaoResponse {

        private String nome;

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }
    }
}
