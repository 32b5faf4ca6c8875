/*
 * Carries one point-of-sale item toward the discount calculation as plain mutable fields: barcode,
 * product code, quantity, item value and discount rate.
 */
package br.com.belrelia.plataformalinx.api.model;

import java.math.BigDecimal;

/**
 * Item da venda do PDV enviado para o cálculo de descontos
 */
public class PdvVendaItemDTO {

    private String codigoBarras;
    private Long codigoProduto;
    /**
     * Quantity, value and rate are BigDecimal, so amounts stay exact without floating-point
     * rounding; each field stays null until it is set, and no setter checks sign or scale.
     */
    private BigDecimal quantidade;
    private BigDecimal valorItem;
    private BigDecimal taxaDesconto;

    public String getCodigoBarras() {
        return codigoBarras;
    }

    public void setCodigoBarras(String codigoBarras) {
        this.codigoBarras = codigoBarras;
    }

    public Long getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(Long codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public BigDecimal getValorItem() {
        return valorItem;
    }

    public void setValorItem(BigDecimal valorItem) {
        this.valorItem = valorItem;
    }

    public BigDecimal getTaxaDesconto() {
        return taxaDesconto;
    }

    public void setTaxaDesconto(BigDecimal taxaDesconto) {
        this.taxaDesconto = taxaDesconto;
    }
}
