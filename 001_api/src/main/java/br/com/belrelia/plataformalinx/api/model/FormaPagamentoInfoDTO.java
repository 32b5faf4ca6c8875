package br.com.belrelia.plataformalinx.api.model;

import java.util.ArrayList;
import java.util.List;

/**
 * DTO para encapsular informações sobre uma forma de pagamento
 */
public class FormaPagamentoInfoDTO {
    
    private String tipoPagamento;     // Tipo de pagamento (ex: "CARTAO_CREDITO")
    private String descricao;         // Descrição da forma de pagamento
    private String codigoMoeda;       // Código da moeda
    private List<String> bins;        // Lista de BINs associados a esta forma de pagamento
    private boolean selecionado;      // Indica se esta forma de pagamento está selecionada
    
    public FormaPagamentoInfoDTO() {
        // A default instance starts with an empty BIN list and is not selected.
        this.bins = new ArrayList<>();
        this.selecionado = false;
    }
    
    public FormaPagamentoInfoDTO(String tipoPagamento, String descricao, String codigoMoeda, List<String> bins) {
        this.tipoPagamento = tipoPagamento;
        this.descricao = descricao;
        this.codigoMoeda = codigoMoeda;
        // A null list becomes an empty one. A non-null list is kept as passed, not copied, so the
        // caller's later changes show here.
        this.bins = bins != null ? bins : new ArrayList<>();
        this.selecionado = false;
    }
    
    // Getters e Setters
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
        // Unlike the constructor, this stores null as given.
        this.bins = bins;
    }
    
    public boolean isSelecionado() {
        return selecionado;
    }
    
    public void setSelecionado(boolean selecionado) {
        this.selecionado = selecionado;
    }
    
    /**
     * Retorna uma descrição formatada do tipo de pagamento
     */
    public String getTipoPagamentoFormatado() {
        // A null or empty type shows as "-".
        if (tipoPagamento == null || tipoPagamento.isEmpty()) {
            return "-";
        }
        
        // Matching ignores case. An unknown type is returned unchanged in its original case, e.g.
        // "outro" stays "outro".
        switch (tipoPagamento.toUpperCase()) {
            case "CARTAO_CREDITO":
                return "Cartão de Crédito";
            case "CARTAO_DEBITO":
                return "Cartão de Débito";
            case "VALE":
                return "Vale";
            default:
                return tipoPagamento;
        }
    }
}
