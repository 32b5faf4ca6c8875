/*
 * Holds one promotion opportunity for a product: the product, the promotion text, the condition to
 * meet, the required payment type and card BINs, the discount values, and the benefit, gift and
 * payment-form lists. It is a plain mutable holder. The three lists start as empty ArrayLists, so
 * their getters return a non-null list unless a setter was given null. Only getDescricaoResumida
 * and getDescricaoBeneficio derive anything; they build display text from the title, discount and
 * description fields.
 */
package br.com.belrelia.plataformalinx.api.model;

import br.com.belrelia.plataformalinx.api.response.CalcularDescontosResponse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * DTO para representar informações sobre uma oportunidade/benefício específico
 */
public class OportunidadeInfoDTO {

    /**
     * EAN do produto associado a esta oportunidade
     */
    private String ean;

    /**
     * Nome do produto
     */
    private String nomeProduto;

    /**
     * Título da promoção
     */
    private String tituloPromocao;

    /**
     * Descrição da promoção
     */
    private String descricaoPromocao;

    /**
     * Descrição da condição que precisa ser atendida
     */
    private String descricaoCondicao;

    /**
     * Quantidade do produto requerida para o benefício
     */
    private Integer quantidadeRequerida;

    /**
     * Tipo de pagamento requerido (ex: CARTAO_CREDITO)
     */
    private String tipoPagamentoRequerido;

    /**
     * Descrição do tipo de pagamento
     */
    private String descricaoPagamento;

    /**
     * BINs do cartão requeridos
     */
    private List<String> binsRequeridos = new ArrayList<>();

    /**
     * Desconto fixo em reais (se aplicável)
     */
    private BigDecimal descontoFixo;

    /**
     * Percentual de desconto (se aplicável)
     */
    private BigDecimal percentualDesconto;

    /**
     * Preço fixo (se aplicável)
     */
    private BigDecimal precoFixo;

    /**
     * Quantidade a pagar
     */
    private Integer pagarQuantidade;

    /**
     * Valor líquido unitário
     */
    private BigDecimal valorUnitarioLiq;

    /**
     * Valor total
     */
    private BigDecimal valorTotal;

    /**
     * Tipo de promoção (ex: PRECO_FIXO)
     */
    private String tipoPromocao;

    /**
     * ID único da integração da promoção
     */
    private String integracaoPromocaoId;

    /**
     * Integração
     */
    private String integracao;

    /**
     * Lista de produtos incluídos como BENEFÍCIO
     */
    private List<CalcularDescontosResponse.ProdutoCondicaoResponse> produtosBeneficios = new ArrayList<>();

    /**
     * Lista de produtos incluídos como BRINDE
     */
    private List<CalcularDescontosResponse.ProdutoCondicaoResponse> produtosBrindes = new ArrayList<>();

    /**
     * Lista de formas de pagamento associadas a este benefício
     */
    private List<FormaPagamentoInfoDTO> formasPagamento = new ArrayList<>();


    // Construtores
    public OportunidadeInfoDTO() {
    }

    // Getters e Setters
    public String getEan() {
        return ean;
    }

    public void setEan(String ean) {
        this.ean = ean;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String nomeProduto) {
        this.nomeProduto = nomeProduto;
    }

    public String getTituloPromocao() {
        return tituloPromocao;
    }

    public void setTituloPromocao(String tituloPromocao) {
        this.tituloPromocao = tituloPromocao;
    }

    public String getDescricaoPromocao() {
        return descricaoPromocao;
    }

    public void setDescricaoPromocao(String descricaoPromocao) {
        this.descricaoPromocao = descricaoPromocao;
    }

    public String getDescricaoCondicao() {
        return descricaoCondicao;
    }

    public void setDescricaoCondicao(String descricaoCondicao) {
        this.descricaoCondicao = descricaoCondicao;
    }

    public Integer getQuantidadeRequerida() {
        return quantidadeRequerida;
    }

    public void setQuantidadeRequerida(Integer quantidadeRequerida) {
        this.quantidadeRequerida = quantidadeRequerida;
    }

    public String getTipoPagamentoRequerido() {
        return tipoPagamentoRequerido;
    }

    public void setTipoPagamentoRequerido(String tipoPagamentoRequerido) {
        this.tipoPagamentoRequerido = tipoPagamentoRequerido;
    }

    public String getDescricaoPagamento() {
        return descricaoPagamento;
    }

    public void setDescricaoPagamento(String descricaoPagamento) {
        this.descricaoPagamento = descricaoPagamento;
    }

    /**
     * Returns the list held by this object, not a copy, so a caller that adds BINs to it changes
     * this DTO.
     */
    public List<String> getBinsRequeridos() {
        return binsRequeridos;
    }

    /**
     * Stores the reference as given; passing null replaces the empty list the field starts with,
     * and getBinsRequeridos then returns null.
     */
    public void setBinsRequeridos(List<String> binsRequeridos) {
        this.binsRequeridos = binsRequeridos;
    }

    public BigDecimal getDescontoFixo() {
        return descontoFixo;
    }

    public void setDescontoFixo(BigDecimal descontoFixo) {
        this.descontoFixo = descontoFixo;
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

    public Integer getPagarQuantidade() {
        return pagarQuantidade;
    }

    public void setPagarQuantidade(Integer pagarQuantidade) {
        this.pagarQuantidade = pagarQuantidade;
    }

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

    public String getTipoPromocao() {
        return tipoPromocao;
    }

    public void setTipoPromocao(String tipoPromocao) {
        this.tipoPromocao = tipoPromocao;
    }

    public String getIntegracaoPromocaoId() {
        return integracaoPromocaoId;
    }

    public void setIntegracaoPromocaoId(String integracaoPromocaoId) {
        this.integracaoPromocaoId = integracaoPromocaoId;
    }

    public String getIntegracao() {
        return integracao;
    }

    public void setIntegracao(String integracao) {
        this.integracao = integracao;
    }

    /**
     * Returns the live benefit list; changes made through it are seen by every later reader of
     * this DTO.
     */
    public List<CalcularDescontosResponse.ProdutoCondicaoResponse> getProdutosBeneficios() {
        return produtosBeneficios;
    }

    /**
     * Like the other list setters, it keeps the caller's list by reference and accepts null.
     */
    public void setProdutosBeneficios(List<CalcularDescontosResponse.ProdutoCondicaoResponse> produtosBeneficios) {
        this.produtosBeneficios = produtosBeneficios;
    }

    public List<CalcularDescontosResponse.ProdutoCondicaoResponse> getProdutosBrindes() {
        return produtosBrindes;
    }

    public void setProdutosBrindes(List<CalcularDescontosResponse.ProdutoCondicaoResponse> produtosBrindes) {
        this.produtosBrindes = produtosBrindes;
    }

    /**
     * Returns the live list of FormaPagamentoInfoDTO entries, so marking one as selecionado
     * through it updates this opportunity.
     */
    public List<FormaPagamentoInfoDTO> getFormasPagamento() {
        return formasPagamento;
    }

    public void setFormasPagamento(List<FormaPagamentoInfoDTO> formasPagamento) {
        this.formasPagamento = formasPagamento;
    }
    /**
     * Retorna uma descrição resumida da oportunidade para títulos
     */
    public String getDescricaoResumida() {
        // With no title and no positive discount, nothing is appended and the result is an empty
        // string, not null.
        StringBuilder sb = new StringBuilder();
        
        // A null or empty title is skipped, but the discount part below still starts with " - ",
        // so the text can begin with that separator.
        if (tituloPromocao != null && !tituloPromocao.isEmpty()) {
            sb.append(tituloPromocao);
        }
        
        // A positive fixed discount wins over the percentage, and at most one discount part is
        // appended; zero or negative values add nothing. For example, title "Leve 3" with
        // descontoFixo 5 gives "Leve 3 - Desconto de R$ 5.00", where String.format picks the
        // decimal separator from the JVM default locale.
        if (descontoFixo != null && descontoFixo.compareTo(BigDecimal.ZERO) > 0) {
            sb.append(" - Desconto de R$ ").append(String.format("%.2f", descontoFixo));
        } else if (percentualDesconto != null && percentualDesconto.compareTo(BigDecimal.ZERO) > 0) {
            // The percentage is printed as stored, followed by "%", so it must already be in
            // percent points: 12.5 becomes "12.50%", while 0.125 would show as "0.13%".
            sb.append(" - Desconto de ").append(String.format("%.2f", percentualDesconto)).append("%");
        }
        
        return sb.toString();
    }
    
    /**
     * Retorna a descrição do benefício
     */
    public String getDescricaoBeneficio() {
        // The condition text comes before the promotion description, and an empty string counts as
        // missing, so it falls through to the next source.
        if (descricaoCondicao != null && !descricaoCondicao.isEmpty()) {
            return descricaoCondicao;
        }
        
        if (descricaoPromocao != null && !descricaoPromocao.isEmpty()) {
            return descricaoPromocao;
        }
        
        // Used when both descriptions are null or empty.
        return "Benefício disponível";
    }
}
