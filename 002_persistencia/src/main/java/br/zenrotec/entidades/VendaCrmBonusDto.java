/*
 * Mutable bean for one sale to send, filled field by field through setters. It holds company,
 * branch and sale keys, status, buyer and operator data, item and installment counts, one
 * BigDecimal per payment kind, and net and gross item totals. No field has a default, so each
 * BigDecimal stays null and each int stays zero until the reader sets it. Nothing checks that the
 * payment values add up to the totals.
 */
package br.zenrotec.entidades;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Venda do PDV a enviar ao CRM Bonus, lida de V_PDV_VD_CRM_BONUS.
 */
public class VendaCrmBonusDto {

    /**
     * cdEmp, cdFilial and cdVd identify the sale; the DAO test lists by branch and expects only
     * company 1's sales.
     */
    private int cdEmp;
    private int cdFilial;
    /**
     * An int here, while the control bean's cdVd is a long: copying into it widens without loss,
     * but copying back needs a cast.
     */
    private int cdVd;
    /**
     * Date and time in one value; the DAO test expects it built from the separate date and hour
     * columns, for example 14:30 on the sale's day.
     */
    private LocalDateTime dtVd;
    /**
     * Sale status as read; the DAO test lists a sale again when this differs from the stVd stored
     * in its control row.
     */
    private int stVd;
    private int cdCli;
    private String cgcCpf;
    private String nrTelCupom;
    private String nmComprador;
    private String codModalidade;
    private String nomePOS;
    private String nomeOperadoraCartao;
    private int cdUsu;
    private String nmUsu;
    /**
     * The counts are ints that default to zero, which cannot be told apart from a real zero.
     */
    private int quantidadeItens;
    private int qtdeParcelas;
    /**
     * The DAO test expects payment values at scale 2 with half-even rounding (10.125 → 10.12,
     * 20.135 → 20.14), and 0.00 rather than null for a value never inserted.
     */
    private BigDecimal vlrDinh;
    private BigDecimal vlrChqs;
    private BigDecimal vlrPix;
    private BigDecimal vlrCartaoPos;
    private BigDecimal vlrCartaoDebito;
    private BigDecimal vlrCartaoCredito;
    private BigDecimal vlrCrediario;
    private BigDecimal vlrTickets;
    private BigDecimal vlrConv;
    private BigDecimal vlrDup;
    private BigDecimal vlrNcc;
    private BigDecimal vlrConvPbm;
    /**
     * Net total of the sale; the DAO test inserts the same amount as PIX and as net total, so both
     * read 10.12.
     */
    private BigDecimal vlrToLiqIt;
    /**
     * Gross total; an inserted 30 comes back as 30.00, and because BigDecimal.equals also compares
     * scale, 30 would not match.
     */
    private BigDecimal vlrToBrutoIt;

    public int getCdEmp() {
        return cdEmp;
    }

    public void setCdEmp(int cdEmp) {
        this.cdEmp = cdEmp;
    }

    public int getCdFilial() {
        return cdFilial;
    }

    public void setCdFilial(int cdFilial) {
        this.cdFilial = cdFilial;
    }

    public int getCdVd() {
        return cdVd;
    }

    public void setCdVd(int cdVd) {
        this.cdVd = cdVd;
    }

    public LocalDateTime getDtVd() {
        return dtVd;
    }

    public void setDtVd(LocalDateTime dtVd) {
        this.dtVd = dtVd;
    }

    public int getStVd() {
        return stVd;
    }

    public void setStVd(int stVd) {
        this.stVd = stVd;
    }

    public int getCdCli() {
        return cdCli;
    }

    public void setCdCli(int cdCli) {
        this.cdCli = cdCli;
    }

    public String getCgcCpf() {
        return cgcCpf;
    }

    public void setCgcCpf(String cgcCpf) {
        this.cgcCpf = cgcCpf;
    }

    public String getNrTelCupom() {
        return nrTelCupom;
    }

    public void setNrTelCupom(String nrTelCupom) {
        this.nrTelCupom = nrTelCupom;
    }

    public String getNmComprador() {
        return nmComprador;
    }

    public void setNmComprador(String nmComprador) {
        this.nmComprador = nmComprador;
    }

    public String getCodModalidade() {
        return codModalidade;
    }

    public void setCodModalidade(String codModalidade) {
        this.codModalidade = codModalidade;
    }

    public String getNomePOS() {
        return nomePOS;
    }

    public void setNomePOS(String nomePOS) {
        this.nomePOS = nomePOS;
    }

    public String getNomeOperadoraCartao() {
        return nomeOperadoraCartao;
    }

    public void setNomeOperadoraCartao(String nomeOperadoraCartao) {
        this.nomeOperadoraCartao = nomeOperadoraCartao;
    }

    public int getCdUsu() {
        return cdUsu;
    }

    public void setCdUsu(int cdUsu) {
        this.cdUsu = cdUsu;
    }

    public String getNmUsu() {
        return nmUsu;
    }

    public void setNmUsu(String nmUsu) {
        this.nmUsu = nmUsu;
    }

    public int getQuantidadeItens() {
        return quantidadeItens;
    }

    public void setQuantidadeItens(int quantidadeItens) {
        this.quantidadeItens = quantidadeItens;
    }

    public int getQtdeParcelas() {
        return qtdeParcelas;
    }

    public void setQtdeParcelas(int qtdeParcelas) {
        this.qtdeParcelas = qtdeParcelas;
    }

    public BigDecimal getVlrDinh() {
        return vlrDinh;
    }

    public void setVlrDinh(BigDecimal vlrDinh) {
        this.vlrDinh = vlrDinh;
    }

    public BigDecimal getVlrChqs() {
        return vlrChqs;
    }

    public void setVlrChqs(BigDecimal vlrChqs) {
        this.vlrChqs = vlrChqs;
    }

    public BigDecimal getVlrPix() {
        return vlrPix;
    }

    public void setVlrPix(BigDecimal vlrPix) {
        this.vlrPix = vlrPix;
    }

    public BigDecimal getVlrCartaoPos() {
        return vlrCartaoPos;
    }

    public void setVlrCartaoPos(BigDecimal vlrCartaoPos) {
        this.vlrCartaoPos = vlrCartaoPos;
    }

    public BigDecimal getVlrCartaoDebito() {
        return vlrCartaoDebito;
    }

    public void setVlrCartaoDebito(BigDecimal vlrCartaoDebito) {
        this.vlrCartaoDebito = vlrCartaoDebito;
    }

    public BigDecimal getVlrCartaoCredito() {
        return vlrCartaoCredito;
    }

    public void setVlrCartaoCredito(BigDecimal vlrCartaoCredito) {
        this.vlrCartaoCredito = vlrCartaoCredito;
    }

    public BigDecimal getVlrCrediario() {
        return vlrCrediario;
    }

    public void setVlrCrediario(BigDecimal vlrCrediario) {
        this.vlrCrediario = vlrCrediario;
    }

    public BigDecimal getVlrTickets() {
        return vlrTickets;
    }

    public void setVlrTickets(BigDecimal vlrTickets) {
        this.vlrTickets = vlrTickets;
    }

    public BigDecimal getVlrConv() {
        return vlrConv;
    }

    public void setVlrConv(BigDecimal vlrConv) {
        this.vlrConv = vlrConv;
    }

    public BigDecimal getVlrDup() {
        return vlrDup;
    }

    public void setVlrDup(BigDecimal vlrDup) {
        this.vlrDup = vlrDup;
    }

    public BigDecimal getVlrNcc() {
        return vlrNcc;
    }

    public void setVlrNcc(BigDecimal vlrNcc) {
        this.vlrNcc = vlrNcc;
    }

    public BigDecimal getVlrConvPbm() {
        return vlrConvPbm;
    }

    public void setVlrConvPbm(BigDecimal vlrConvPbm) {
        this.vlrConvPbm = vlrConvPbm;
    }

    public BigDecimal getVlrToLiqIt() {
        return vlrToLiqIt;
    }

    public void setVlrToLiqIt(BigDecimal vlrToLiqIt) {
        this.vlrToLiqIt = vlrToLiqIt;
    }

    public BigDecimal getVlrToBrutoIt() {
        return vlrToBrutoIt;
    }

    public void setVlrToBrutoIt(BigDecimal vlrToBrutoIt) {
        this.vlrToBrutoIt = vlrToBrutoIt;
    }
}
