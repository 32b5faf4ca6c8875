/*
 * Writes a fixed set of sales into PDV_VD and convênio parcels into RC_VD_CONV, then reads them
 * back through the two DAOs and prints each result. The inserts and the direct UPDATE use the JDBC
 * Connection taken from conexao, while the DAOs are built from conexao itself. The inserts run
 * first so that the queries find these rows under the same company, branch, convênio and client
 * keys. The CRM Bonus query runs four times: before any control record, after a control record for
 * sale 1001, after that sale's ST_VD is set to 1 in PDV_VD, and after the control record is
 * rewritten, so each list can be compared with the one before it.
 */
package br.zenrotec.exemplos;

import br.zenrotec.core.persistencia.Conexao;
import br.zenrotec.entidades.VendaConvenio;
import br.zenrotec.entidades.VendaCrmBonusDto;
import br.zenrotec.entidades.VendaProcessadaCrmBonusDto;
import br.zenrotec.gestao.persistencia.crmbonus.VendasCrmBonusDAO;
import br.zenrotec.gestao.persistencia.televendas.VendaConvenioDAO;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

/**
 * Exemplo dos DAOs de 002_persistencia como o PDV os usa: abre a conexão das configurações,
 * grava algumas vendas e parcelas de convênio e executa as três consultas.
 */
public class ExemploPersistencia {

    /**
     * These keys are shared by the inserts and the DAO queries, so changing one here moves both
     * sides together and the queries still match the rows written.
     */
    private static final int EMPRESA = 1;
    private static final int FILIAL = 1;
    private static final int CONVENIO = 5;
    private static final int CLIENTE = 7;

    public static void main(String[] args) throws Exception {
        Conexao conexao = new Conexao();
        Connection connection = conexao.getConexaoPrincipal();

        // Vendas: código, caixa/ECF, situação, forma de pagamento, total líquido e bruto.
        gravarVenda(connection, 1001, 11, 0, "VLR_DINH", "45.90", "50.00");
        // The net value text is parsed with new BigDecimal and bound exactly as written, so
        // 120.456 keeps three decimals and goes into both VLR_CONV and VLR_TOT_LIQ_VENDA, while
        // 130.00 becomes the gross total.
        gravarVenda(connection, 1002, 12, 0, "VLR_CONV", "120.456", "130.00");
        gravarVenda(connection, 1003, 13, 1, "VLR_CARTAO_CREDITO", "80.00", "80.00");
        // Parcelas do convênio: ECF, parcela, situação do fechamento, valor.
        gravarParcela(connection, 12, 1, 0, 60.23);
        // Each parcel's closing date is its number of months after today, so parcel 2 here closes
        // two months ahead. ECF 12 matches sale 1002 above, which has ST_VD 0, and ECF 13 matches
        // sale 1003, which has ST_VD 1.
        gravarParcela(connection, 12, 2, 1, 60.23);
        gravarParcela(connection, 13, 1, 0, 80.00);
        // This is the only parcel with situation 2, so it is the one whose situation is outside
        // the "0, 1" list passed to the convênio queries below.
        gravarParcela(connection, 13, 2, 2, 80.00);

        VendasCrmBonusDAO vendasCrmBonusDAO = new VendasCrmBonusDAO(conexao);

        System.out.println("1. Vendas da filial " + FILIAL + " a enviar ao CRM Bonus:");
        imprimirVendas(vendasCrmBonusDAO.getListVendasParaEnvioCrmBonus(FILIAL));

        System.out.println();
        System.out.println("2. Controle de envio da venda 1001");
        // The same object is reused later for the cancellation, so company, branch and sale 1001
        // stay set and only ST_VD and the send status change between the two calls.
        VendaProcessadaCrmBonusDto controle = new VendaProcessadaCrmBonusDto();
        controle.setCdEmp(EMPRESA);
        controle.setCdFilial(FILIAL);
        controle.setCdVd(1001);
        controle.setStVd(0);
        controle.setStsEnvioCrmBonus(1);
        vendasCrmBonusDAO.insertOrUpdateControleVendasCrmBonus(controle);
        System.out.println("   registrada como enviada (ST_VD 0); a enviar agora:");
        imprimirVendas(vendasCrmBonusDAO.getListVendasParaEnvioCrmBonus(FILIAL));

        // This changes the sale's status directly in PDV_VD without touching the control record,
        // so the next query runs with PDV_VD at 1 while the control record still holds ST_VD 0.
        try (PreparedStatement pstmt = connection.prepareStatement(
                "UPDATE PDV_VD SET ST_VD = ? WHERE CD_EMP = ? AND CD_FILIAL = ? AND CD_VD = ?")) {
            pstmt.setInt(1, 1);
            pstmt.setInt(2, EMPRESA);
            pstmt.setInt(3, FILIAL);
            pstmt.setInt(4, 1001);
            pstmt.executeUpdate();
        }
        System.out.println("   venda 1001 cancelada no PDV (ST_VD 1); a enviar agora:");
        imprimirVendas(vendasCrmBonusDAO.getListVendasParaEnvioCrmBonus(FILIAL));

        controle.setStVd(1);
        controle.setStsEnvioCrmBonus(2);
        vendasCrmBonusDAO.insertOrUpdateControleVendasCrmBonus(controle);
        System.out.println("   cancelamento registrado (ST_VD 1, envio 2); a enviar agora:");
        imprimirVendas(vendasCrmBonusDAO.getListVendasParaEnvioCrmBonus(FILIAL));

        System.out.println();
        VendaConvenioDAO vendaConvenioDAO = new VendaConvenioDAO(conexao);
        System.out.println("3. Parcelas do convênio " + CONVENIO + ", cliente " + CLIENTE + ", situações 0, 1:");
        // The situations go as one text, "0, 1", and the last argument is the only thing that
        // differs from the next call: false here, true there.
        imprimirParcelas(vendaConvenioDAO.getVendasConvenio(EMPRESA, CONVENIO, CLIENTE, "0, 1", false));
        System.out.println("   só vendas ativas no PDV (consConvOnlineView):");
        imprimirParcelas(vendaConvenioDAO.getVendasConvenio(EMPRESA, CONVENIO, CLIENTE, "0, 1", true));

        connection.close();
    }

    /**
     * Binds 15 parameters in the order of the column list. The net value is bound twice, at 13
     * into the payment column named by colunaPagamento and at 14 into VLR_TOT_LIQ_VENDA, so the
     * whole net total is recorded under that one payment form. CD_CX is fixed at 1, and the date
     * and time come from the database's CURRENT_DATE and CURRENT_TIME.
     */
    private static void gravarVenda(Connection connection, int cdVd, int nrEcf, int stVd, String colunaPagamento,
            String liquido, String bruto) throws Exception {
        // colunaPagamento is one of the fixed column names above, never user input.
        String sql = "INSERT INTO PDV_VD (CD_EMP, CD_FILIAL, CD_VD, CD_CX, NR_ECF, ST_VD, DT_VD, HR_VD, CD_CLI, CGC_CPF, "
                + "NM_COMPRADOR, NOME_POS, CD_USU, NM_USU, QUANTIDADE_ITENS, " + colunaPagamento
                + ", VLR_TOT_LIQ_VENDA, VLR_TOT_BRUTO_VENDA) VALUES (?, ?, ?, 1, ?, ?, CURRENT_DATE, CURRENT_TIME(0), ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
            pstmt.setInt(1, EMPRESA);
            pstmt.setInt(2, FILIAL);
            pstmt.setInt(3, cdVd);
            pstmt.setInt(4, nrEcf);
            pstmt.setInt(5, stVd);
            pstmt.setInt(6, CLIENTE);
            pstmt.setString(7, "12345678909");
            pstmt.setString(8, "Maria Souza");
            pstmt.setString(9, "PDV 01");
            pstmt.setInt(10, 3);
            pstmt.setString(11, "Operador 3");
            pstmt.setInt(12, 2);
            pstmt.setBigDecimal(13, new BigDecimal(liquido));
            pstmt.setBigDecimal(14, new BigDecimal(liquido));
            pstmt.setBigDecimal(15, new BigDecimal(bruto));
            pstmt.executeUpdate();
        }
    }

    /**
     * Parameter 7 reuses parc as the month offset for DT_FECHA, so parcel n closes n months after
     * CURRENT_DATE. CD_CX is fixed at 1, and valor is bound as a double rather than a BigDecimal.
     */
    private static void gravarParcela(Connection connection, int nrEcf, int parc, int situacao, double valor) throws Exception {
        String sql = "INSERT INTO RC_VD_CONV (CD_EMP, CD_FILIAL, CD_CX, NR_ECF, PARC, CD_CLI, CD_CONV, DT_VD, DT_FECHA, VLR_CONV, ST_FECHVD_CONV) "
                + "VALUES (?, ?, 1, ?, ?, ?, ?, CURRENT_DATE, DATEADD(MONTH, ?, CURRENT_DATE), ?, ?)";
        try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
            pstmt.setInt(1, EMPRESA);
            pstmt.setInt(2, FILIAL);
            pstmt.setInt(3, nrEcf);
            pstmt.setInt(4, parc);
            pstmt.setInt(5, CLIENTE);
            pstmt.setInt(6, CONVENIO);
            pstmt.setInt(7, parc);
            pstmt.setDouble(8, valor);
            pstmt.setInt(9, situacao);
            pstmt.executeUpdate();
        }
    }

    private static void imprimirVendas(List<VendaCrmBonusDto> vendas) {
        // An empty list prints one placeholder line and the loop that follows does nothing, so no
        // else is needed.
        if (vendas.isEmpty()) {
            System.out.println("   (nenhuma)");
        }
        for (VendaCrmBonusDto venda : vendas) {
            System.out.printf("   venda %d  %s  ST_VD %d  cliente %d %s  itens %d  dinheiro %s  convênio %s  cartão crédito %s  líquido %s  bruto %s%n",
                    venda.getCdVd(), venda.getDtVd(), venda.getStVd(), venda.getCdCli(), venda.getNmComprador(),
                    venda.getQuantidadeItens(), venda.getVlrDinh(), venda.getVlrConv(), venda.getVlrCartaoCredito(),
                    venda.getVlrToLiqIt(), venda.getVlrToBrutoIt());
        }
    }

    private static void imprimirParcelas(List<VendaConvenio> parcelas) {
        if (parcelas.isEmpty()) {
            System.out.println("   (nenhuma)");
        }
        for (VendaConvenio parcela : parcelas) {
            // %.2f shows the value rounded to two decimals, so the parcels written above print as
            // 60.23 or 80.00.
            System.out.printf("   ECF %d parcela %d  venda %s  fechamento %s  valor %.2f%n",
                    parcela.getNrEcf(), parcela.getParc(), parcela.getDtVd(), parcela.getDtFecha(), parcela.getVlrConv());
        }
    }
}
