/*
 * Mutable bean with a getter and setter per field and no validation or equals, so two objects for
 * the same installment are never equal. Fields stay zero or null until a reader sets them.
 */
package br.zenrotec.entidades;

import java.util.Date;

/**
 * Parcela de venda de convênio, lida de RC_VD_CONV.
 */
public class VendaConvenio {

    private int cdFilial;
    private int cdCx;
    private int cdCli;
    private int cdConv;
    /**
     * A java.util.Date, so a java.sql.Date read from JDBC can be stored as is.
     */
    private Date dtVd;
    private Date dtFecha;
    private int nrEcf;
    private int parc;
    /**
     * A double: 10.5 × 2 gives exactly 21.0, but values such as 0.1 are not exact.
     */
    private double vlrConv;

    public int getCdFilial() {
        return cdFilial;
    }

    public void setCdFilial(int cdFilial) {
        this.cdFilial = cdFilial;
    }

    public int getCdCx() {
        return cdCx;
    }

    public void setCdCx(int cdCx) {
        this.cdCx = cdCx;
    }

    public int getCdCli() {
        return cdCli;
    }

    public void setCdCli(int cdCli) {
        this.cdCli = cdCli;
    }

    public int getCdConv() {
        return cdConv;
    }

    public void setCdConv(int cdConv) {
        this.cdConv = cdConv;
    }

    public Date getDtVd() {
        return dtVd;
    }

    public void setDtVd(Date dtVd) {
        this.dtVd = dtVd;
    }

    public Date getDtFecha() {
        return dtFecha;
    }

    public void setDtFecha(Date dtFecha) {
        this.dtFecha = dtFecha;
    }

    public int getNrEcf() {
        return nrEcf;
    }

    public void setNrEcf(int nrEcf) {
        this.nrEcf = nrEcf;
    }

    public int getParc() {
        return parc;
    }

    public void setParc(int parc) {
        this.parc = parc;
    }

    public double getVlrConv() {
        return vlrConv;
    }

    public void setVlrConv(double vlrConv) {
        this.vlrConv = vlrConv;
    }
}
