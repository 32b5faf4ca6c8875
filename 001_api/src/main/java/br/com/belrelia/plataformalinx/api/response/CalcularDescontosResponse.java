/*
 * Models the engine's answer to a discount calculation as plain beans nested under one list of
 * per-product results. Each result carries the ERP-suggested price, the discounts that
 * integrations already grant and the opportunities that depend on further conditions. An
 * opportunity extends the integration discount, so it has the same price and promotion fields plus
 * conditions listing required items, benefits and payment methods. Every class is mutable with one
 * getter and setter per field, and nothing here computes or checks a value.
 */
package br.com.belrelia.plataformalinx.api.response;

import java.math.BigDecimal;
import java.util.List;

/**
 * Resposta do cálculo de descontos: um resultado por produto enviado
 */
public class CalcularDescontosResponse {

    /**
     * Null until set. The engine test passes the whole response to the sale controller, which
     * turns it into a map of discounts keyed by ean and a list of opportunities.
     */
    private List<ResultadoProdutoResponse> resultados;

    public List<ResultadoProdutoResponse> getResultados() {
        return resultados;
    }

    public void setResultados(List<ResultadoProdutoResponse> resultados) {
        this.resultados = resultados;
    }

    /**
     * Resultado de um produto: o preço sugerido pelo ERP, os descontos das integrações e as oportunidades
     */
    public static class ResultadoProdutoResponse {

        /**
         * The ean ties this result to a product of the request; the test reads discounts for
         * 7891000100103, 7891000200200 and 7891000300307 by it.
         */
        private String ean;
        private BigDecimal quantidade;
        private BigDecimal valorUnitarioBruto;
        /**
         * There is a single ERP price per product, while integration discounts and opportunities
         * are lists, so a product can have more than one entry of each.
         */
        private SugeridoErpResponse sugeridoErp;
        private List<SugeridoIntegracaoResponse> sugeridoIntegracoes;
        /**
         * In the engine test, the card product has one entry here when no bin is sent, and none
         * once bin 411111 is sent.
         */
        private List<OportunidadeResponse> oportunidades;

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

        public SugeridoErpResponse getSugeridoErp() {
            return sugeridoErp;
        }

        public void setSugeridoErp(SugeridoErpResponse sugeridoErp) {
            this.sugeridoErp = sugeridoErp;
        }

        public List<SugeridoIntegracaoResponse> getSugeridoIntegracoes() {
            return sugeridoIntegracoes;
        }

        public void setSugeridoIntegracoes(List<SugeridoIntegracaoResponse> sugeridoIntegracoes) {
            this.sugeridoIntegracoes = sugeridoIntegracoes;
        }

        public List<OportunidadeResponse> getOportunidades() {
            return oportunidades;
        }

        public void setOportunidades(List<OportunidadeResponse> oportunidades) {
            this.oportunidades = oportunidades;
        }
    }

    /**
     * Preço sugerido pelo ERP (valor bruto menos o percentual do ERP)
     */
    public static class SugeridoErpResponse {

        private BigDecimal valorUnitarioLiq;
        private BigDecimal valorTotal;

        public BigDecimal getValorUnitarioLiq() {
            return valorUnitarioLiq;
        }

        public void setValorUnitarioLiq(BigDecimal valorUnitarioLiq) {
            this.valorUnitarioLiq = valorUnitarioLiq;
        }

        public BigDecimal getValorTotal() {
            return valorTotal;
        }

        public void setValorTotal(BigDecimal valorTotal) {
            this.valorTotal = valorTotal;
        }
    }

    /**
     * Desconto aplicado por uma integração
     */
    public static class SugeridoIntegracaoResponse {

        private BigDecimal valorUnitarioLiq;
        private BigDecimal valorTotal;
        private BigDecimal percentualDesconto;
        /**
         * Worked case from the engine test: the fixed-price promotion on 2 x 49.90 at 39.90 each
         * yields an extracted discount of 20.00, that is (49.90 - 39.90) x 2. A 10% promotion on 2
         * x 19.90 yields 3.98, which is 10% of 39.80.
         */
        private BigDecimal precoFixo;
        private BigDecimal descontoFixo;
        /**
         * This is an Integer count, unlike the BigDecimal quantity of the product result.
         */
        private Integer pagarQuantidade;
        /**
         * Links the discount to its promotion. In the test, the discount extracted for the 10%
         * product carries integracaoPromocaoId CLUBE-10.
         */
        private PromocaoResponse promocao;

        public BigDecimal getValorUnitarioLiq() {
            return valorUnitarioLiq;
        }

        public void setValorUnitarioLiq(BigDecimal valorUnitarioLiq) {
            this.valorUnitarioLiq = valorUnitarioLiq;
        }

        public BigDecimal getValorTotal() {
            return valorTotal;
        }

        public void setValorTotal(BigDecimal valorTotal) {
            this.valorTotal = valorTotal;
        }

        public BigDecimal getPercentualDesconto() {
            return percentualDesconto;
        }

        public void setPercentualDesconto(BigDecimal percentualDesconto) {
            this.percentualDesconto = percentualDesconto;
        }

        public BigDecimal getPrecoFixo() {
            return precoFixo;
        }

        public void setPrecoFixo(BigDecimal precoFixo) {
            this.precoFixo = precoFixo;
        }

        public BigDecimal getDescontoFixo() {
            return descontoFixo;
        }

        public void setDescontoFixo(BigDecimal descontoFixo) {
            this.descontoFixo = descontoFixo;
        }

        public Integer getPagarQuantidade() {
            return pagarQuantidade;
        }

        public void setPagarQuantidade(Integer pagarQuantidade) {
            this.pagarQuantidade = pagarQuantidade;
        }

        public PromocaoResponse getPromocao() {
            return promocao;
        }

        public void setPromocao(PromocaoResponse promocao) {
            this.promocao = promocao;
        }
    }

    /**
     * Promoção que originou o desconto
     */
    public static class PromocaoResponse {

        private String integracaoPromocaoId;
        private String titulo;
        private String descricao;
        private String tipoPromocao;
        private String integracao;
        private String chaveCancelamento;

        public String getIntegracaoPromocaoId() {
            return integracaoPromocaoId;
        }

        public void setIntegracaoPromocaoId(String integracaoPromocaoId) {
            this.integracaoPromocaoId = integracaoPromocaoId;
        }

        public String getTitulo() {
            return titulo;
        }

        public void setTitulo(String titulo) {
            this.titulo = titulo;
        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public String getTipoPromocao() {
            return tipoPromocao;
        }

        public void setTipoPromocao(String tipoPromocao) {
            this.tipoPromocao = tipoPromocao;
        }

        public String getIntegracao() {
            return integracao;
        }

        public void setIntegracao(String integracao) {
            this.integracao = integracao;
        }

        public String getChaveCancelamento() {
            return chaveCancelamento;
        }

        public void setChaveCancelamento(String chaveCancelamento) {
            this.chaveCancelamento = chaveCancelamento;
        }
    }

    /**
     * Desconto que ainda depende de condições (itens, brindes ou forma de pagamento)
     */
    public static class OportunidadeResponse extends SugeridoIntegracaoResponse {

        /**
         * An opportunity inherits every price field, so it reports the price the product would
         * get. For the card product, 1 x 30.00, the test sees a valorTotal of 25.50 as an
         * opportunity. Once bin 411111 is sent, it sees a 4.50 discount instead, 15% of 30.00.
         */
        private CondicoesResponse condicoes;

        public CondicoesResponse getCondicoes() {
            return condicoes;
        }

        public void setCondicoes(CondicoesResponse condicoes) {
            this.condicoes = condicoes;
        }
    }

    /**
     * Condições de uma oportunidade
     */
    public static class CondicoesResponse {

        private String descricao;
        /**
         * Items and benefits share the ItemCondicaoResponse type, so its quantity reads as
         * required or granted depending on which of the two lists holds it.
         */
        private List<ItemCondicaoResponse> itens;
        private List<ItemCondicaoResponse> beneficios;
        private List<FormaPagamentoResponse> formaPagamento;

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public List<ItemCondicaoResponse> getItens() {
            return itens;
        }

        public void setItens(List<ItemCondicaoResponse> itens) {
            this.itens = itens;
        }

        public List<ItemCondicaoResponse> getBeneficios() {
            return beneficios;
        }

        public void setBeneficios(List<ItemCondicaoResponse> beneficios) {
            this.beneficios = beneficios;
        }

        public List<FormaPagamentoResponse> getFormaPagamento() {
            return formaPagamento;
        }

        public void setFormaPagamento(List<FormaPagamentoResponse> formaPagamento) {
            this.formaPagamento = formaPagamento;
        }
    }

    /**
     * Quantidade exigida ou concedida de um grupo de produtos
     */
    public static class ItemCondicaoResponse {

        /**
         * This is an Integer count for the whole produtos group, while stock in
         * ProdutoCondicaoResponse is a BigDecimal.
         */
        private Integer quantidade;
        private List<ProdutoCondicaoResponse> produtos;

        public Integer getQuantidade() {
            return quantidade;
        }

        public void setQuantidade(Integer quantidade) {
            this.quantidade = quantidade;
        }

        public List<ProdutoCondicaoResponse> getProdutos() {
            return produtos;
        }

        public void setProdutos(List<ProdutoCondicaoResponse> produtos) {
            this.produtos = produtos;
        }
    }

    /**
     * Produto de uma condição
     */
    public static class ProdutoCondicaoResponse {

        private String ean;
        private String nome;
        private BigDecimal estoque;

        public String getEan() {
            return ean;
        }

        public void setEan(String ean) {
            this.ean = ean;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public BigDecimal getEstoque() {
            return estoque;
        }

        public void setEstoque(BigDecimal estoque) {
            this.estoque = estoque;
        }
    }

    /**
     * Forma de pagamento exigida por uma oportunidade
     */
    public static class FormaPagamentoResponse {

        private String tipoPagamento;
        private String descricao;
        private String codigoMoeda;
        /**
         * A list of strings per payment method, the same shape as the bins list on
         * DescontoFormaPagamentoDTO and on the request. In the test, the card opportunity requires
         * 411111 and 522222.
         */
        private List<String> bins;

        public String getTipoPagamento() {
            return tipoPagamento;
        }

        public void setTipoPagamento(String tipoPagamento) {
            this.tipoPagamento = tipoPagamento;
        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public String getCodigoMoeda() {
            return codigoMoeda;
        }

        public void setCodigoMoeda(String codigoMoeda) {
            this.codigoMoeda = codigoMoeda;
        }

        public List<String> getBins() {
            return bins;
        }

        public void setBins(List<String> bins) {
            this.bins = bins;
        }
    }
}
