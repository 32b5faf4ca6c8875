/*
 * Mutable bean for one control row, which the DAO writes by insert-or-update. The DAO test shows a
 * sale listed again when its current status differs from the stVd kept here.
 */
package br.zenrotec.entidades;

/**
 * Linha de controle de VENDAS_PROCESSADAS_CRM_BONUS: a situação da venda e do envio ao CRM Bonus.
 */
public class VendaProcessadaCrmBonusDto {

    private int cdEmp;
    private int cdFilial;
    /**
     * A long, while the sale bean's cdVd is an int; setCdVd(101) widens an int literal.
     */
    private long cdVd;
    private int stVd;
    private int stsEnvioCrmBonus;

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

    public long getCdVd() {
        return cdVd;
    }

    public void setCdVd(long cdVd) {
        this.cdVd = cdVd;
    }

    public int getStVd() {
        return stVd;
    }

    public void setStVd(int stVd) {
        this.stVd = stVd;
    }

    public int getStsEnvioCrmBonus() {
        return stsEnvioCrmBonus;
    }

    public void setStsEnvioCrmBonus(int stsEnvioCrmBonus) {
        this.stsEnvioCrmBonus = stsEnvioCrmBonus;
    }
}
