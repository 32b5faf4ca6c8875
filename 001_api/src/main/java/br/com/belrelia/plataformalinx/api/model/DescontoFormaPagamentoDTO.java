/*
 * Holds one payment-method row of the discounts dialog: a selection flag plus the type,
 * description and list of bins that the row stands for, each with a plain getter and setter.
 */
package br.com.belrelia.plataformalinx.api.model;

import java.util.List;

/**
 * Linha da tabela de formas de pagamento do diálogo de descontos
 */
public class DescontoFormaPagamentoDTO {

    /**
     * Starts as false, so a new row is unselected until setSelecionado is called; because it is a
     * Boolean, it can still be set to null.
     */
    private Boolean selecionado = false;
    private String tipo;
    private String descricao;
    private List<String> bins;

    public Boolean getSelecionado() {
        return selecionado;
    }

    public void setSelecionado(Boolean selecionado) {
        this.selecionado = selecionado;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public List<String> getBins() {
        return bins;
    }

    public void setBins(List<String> bins) {
        this.bins = bins;
    }
}
