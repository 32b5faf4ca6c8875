/*
 * Models the body of a discount calculation request: a transaction id, the integrations enabled
 * for it, the products of the sale and a list of bins. Two nested static classes hold the
 * enabled-integration names and each product line, and every class is a mutable bean with one
 * getter and setter per field. In the engine test, the sale controller builds this object from
 * point-of-sale items and the API controller sends it to the engine.
 */
package br.com.belrelia.plataformalinx.api.request;

import java.math.BigDecimal;
import java.util.List;

/**
 * Requisição de cálculo de descontos de uma transação do PDV
 */
public class CalcularDescontosRequest {

    private String transacaoErp;
    private IntegracoesRequest integracoes;
    private List<ProdutoRequest> produtos;
    /**
     * Can be null. The engine test sends null to get a result where the card promotion is still an
     * opportunity, and List.of("411111") to have that promotion applied.
     */
    private List<String> bins;

    public String getTransacaoErp() {
        return transacaoErp;
    }

    public void setTransacaoErp(String transacaoErp) {
        this.transacaoErp = transacaoErp;
    }

    public IntegracoesRequest getIntegracoes() {
        return integracoes;
    }

    public void setIntegracoes(IntegracoesRequest integracoes) {
        this.integracoes = integracoes;
    }

    public List<ProdutoRequest> getProdutos() {
        return produtos;
    }

    public void setProdutos(List<ProdutoRequest> produtos) {
        this.produtos = produtos;
    }

    public List<String> getBins() {
        return bins;
    }

    public void setBins(List<String> bins) {
        this.bins = bins;
    }

    /**
     * Integrações habilitadas para o cálculo
     */
    public static class IntegracoesRequest {

        /**
         * In the engine test, these names arrive upper-cased (CLUBEDESCONTO, BANCOPARCEIRO) even
         * though the engine lists its integrations as ClubeDesconto and BancoParceiro.
         */
        private List<String> habilitadas;

        public List<String> getHabilitadas() {
            return habilitadas;
        }

        public void setHabilitadas(List<String> habilitadas) {
            this.habilitadas = habilitadas;
        }
    }

    /**
     * Produto da venda enviado para o cálculo
     */
    public static class ProdutoRequest {

        /**
         * The engine test looks up the extracted discounts by this ean, so each product line needs
         * one to be matched with its result.
         */
        private String ean;
        private BigDecimal quantidade;
        private BigDecimal valorUnitarioBruto;
        private BigDecimal percentualErp;
        private String grupo;
        private String fabricante;

        public String getEan() {
            return ean;
        }

        public void setEan(String ean) {
            this.ean = ean;
        }

        public BigDecimal getQuantidade() {
            return quantidade;
        }

        public void setQuantidade(BigDecimal quantidade) {
            this.quantidade = quantidade;
        }

        public BigDecimal getValorUnitarioBruto() {
            return valorUnitarioBruto;
        }

        public void setValorUnitarioBruto(BigDecimal valorUnitarioBruto) {
            this.valorUnitarioBruto = valorUnitarioBruto;
        }

        public BigDecimal getPercentualErp() {
            return percentualErp;
        }

        public void setPercentualErp(BigDecimal percentualErp) {
            this.percentualErp = percentualErp;
        }

        public String getGrupo() {
            return grupo;
        }

        public void setGrupo(String grupo) {
            this.grupo = grupo;
        }

        public String getFabricante() {
            return fabricante;
        }

        public void setFabricante(String fabricante) {
            this.fabricante = fabricante;
        }
    }
}
