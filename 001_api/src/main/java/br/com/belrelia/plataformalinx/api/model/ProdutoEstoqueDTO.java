/*
 * Pairs a product's EAN, name and integration code with a stock amount. Equality and hash code use
 * only the three identifying fields, so two instances that differ only in estoque are equal. A set
 * or map keyed on this type therefore holds one entry per product, whatever its stock reading.
 */
package br.com.belrelia.plataformalinx.api.model;

import java.math.BigDecimal;
import java.util.Objects;

public class ProdutoEstoqueDTO {
    private String ean;
    private String nomeProduto;
    private String integracao;
    /**
     * May be null, since the no-argument constructor leaves it unset; it is ignored by equals and
     * hashCode.
     */
    private BigDecimal estoque;

    // Construtor padrão
    public ProdutoEstoqueDTO() {}

    // Construtor completo
    public ProdutoEstoqueDTO(String ean, String nomeProduto, String integracao, BigDecimal estoque) {
        this.ean = ean;
        this.nomeProduto = nomeProduto;
        this.integracao = integracao;
        this.estoque = estoque;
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

    public String getIntegracao() {
        return integracao;
    }

    public void setIntegracao(String integracao) {
        this.integracao = integracao;
    }

    public BigDecimal getEstoque() {
        return estoque;
    }

    public void setEstoque(BigDecimal estoque) {
        this.estoque = estoque;
    }

    // Equals e HashCode para comparações (sem o estoque)
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Comparing getClass rather than using instanceof means an instance of a subclass is never
        // equal to a plain ProdutoEstoqueDTO.
        if (obj == null || getClass() != obj.getClass()) return false;
        ProdutoEstoqueDTO that = (ProdutoEstoqueDTO) obj;
        return Objects.equals(ean, that.ean) &&
               Objects.equals(nomeProduto, that.nomeProduto) &&
               Objects.equals(integracao, that.integracao);
    }

    @Override
    public int hashCode() {
        // Must use the same fields as equals, or equal objects could land in different hash
        // buckets. Changing ean, nomeProduto or integracao after the object is stored in a
        // hash-based collection changes its hash.
        return Objects.hash(ean, nomeProduto, integracao);
    }

    @Override
    public String toString() {
        return "ProdutoEstoqueDTO{" +
                "ean='" + ean + '\'' +
                ", nomeProduto='" + nomeProduto + '\'' +
                ", integracao='" + integracao + '\'' +
                ", estoque=" + estoque +
                '}';
    }
}
