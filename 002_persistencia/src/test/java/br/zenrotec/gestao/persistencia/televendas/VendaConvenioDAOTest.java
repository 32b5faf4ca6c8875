/*
 * Integration test of the installment query on the database from Conexao, using five installments
 * across two sales. It checks filtering by agreement, by a comma-separated status list and by the
 * online flag. It also checks for a RetornoException when the status list is malformed or, with
 * the flag set, null.
 */
package br.zenrotec.gestao.persistencia.televendas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import br.zenrotec.core.excecao.RetornoException;
import br.zenrotec.core.persistencia.Conexao;
import br.zenrotec.entidades.VendaConvenio;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class VendaConvenioDAOTest {

    private Conexao conexao;
    private VendaConvenioDAO dao;

    @BeforeEach
    void prepararBanco() throws Exception {
        conexao = new Conexao();
        dao = new VendaConvenioDAO(conexao);
        try (Statement st = conexao.getConexaoPrincipal().createStatement()) {
            st.execute("DELETE FROM RC_VD_CONV");
            st.execute("DELETE FROM PDV_VD");
        }
        // Venda 11 ativa, venda 12 cancelada no PDV.
        inserirVenda(11, 0);
        inserirVenda(12, 1);
        // ECF, parcela, situação do fechamento, convênio.
        inserirParcela(11, 1, 0, 5);
        inserirParcela(11, 2, 1, 5);
        inserirParcela(11, 3, 2, 5);
        inserirParcela(12, 1, 0, 5);
        // Agreement 6, so the agreement-5 calls below never see installment 11/4.
        inserirParcela(11, 4, 0, 6);
    }

    private void inserirVenda(int ecf, int stVd) throws SQLException {
        try (PreparedStatement ps = conexao.getConexaoPrincipal().prepareStatement(
                "INSERT INTO PDV_VD (CD_EMP, CD_FILIAL, CD_VD, CD_CX, NR_ECF, ST_VD, DT_VD, HR_VD) VALUES (1, 1, ?, 3, ?, ?, DATE '2024-03-05', TIME '10:00:00')")) {
            // The sale number and NR_ECF get the same value.
            ps.setInt(1, ecf);
            ps.setInt(2, ecf);
            ps.setInt(3, stVd);
            ps.executeUpdate();
        }
    }

    private void inserirParcela(int ecf, int parc, int situacao, int conv) throws SQLException {
        try (PreparedStatement ps = conexao.getConexaoPrincipal().prepareStatement(
                "INSERT INTO RC_VD_CONV (CD_EMP, CD_FILIAL, CD_CX, NR_ECF, PARC, CD_CLI, CD_CONV, DT_VD, DT_FECHA, VLR_CONV, ST_FECHVD_CONV) "
                + "VALUES (1, 1, 3, ?, ?, 7, ?, DATE '2024-03-05', DATE '2024-04-05', ?, ?)")) {
            ps.setInt(1, ecf);
            ps.setInt(2, parc);
            ps.setInt(3, conv);
            // The amount is 10.5 × the installment number: 10.5, 21.0, 31.5, 42.0.
            ps.setDouble(4, 10.5 * parc);
            ps.setInt(5, situacao);
            ps.executeUpdate();
        }
    }

    /**
     * Labels as NR_ECF/PARC in the DAO's order; the list is not sorted, so the assertions also pin
     * that order.
     */
    private static List<String> parcelas(List<VendaConvenio> vendas) {
        return vendas.stream().map(v -> v.getNrEcf() + "/" + v.getParc()).collect(Collectors.toList());
    }

    @Test
    void listaAsParcelasDoConvenioPorSituacaoComESemAVisaoOnline() throws Exception {
        // 5 and 7 match the fixture's CD_CONV and CD_CLI. Statuses 0 and 1 keep 11/1, 11/2 and
        // 12/1, and drop 11/3 (status 2) and 11/4 (agreement 6).
        List<VendaConvenio> vendas = dao.getVendasConvenio(1, 5, 7, "0, 1", false);
        assertEquals(List.of("11/1", "11/2", "12/1"), parcelas(vendas));
        assertEquals(21.0, vendas.get(1).getVlrConv());
        // Date.equals compares instants, so the closing date must come back at local midnight of
        // that day.
        assertEquals(java.sql.Date.valueOf("2024-04-05"), vendas.get(0).getDtFecha());

        // Com a visão online, só as vendas ativas no PDV.
        assertEquals(List.of("11/1", "11/2"), parcelas(dao.getVendasConvenio(1, 5, 7, "0, 1", true)));
        assertEquals(List.of("11/3"), parcelas(dao.getVendasConvenio(1, 5, 7, "2", false)));
    }

    @Test
    void listaDeSituacoesInvalidaDaRetornoException() {
        // A list containing a non-number is expected to fail with the DAO's fixed message, not the
        // driver's.
        RetornoException erro = assertThrows(RetornoException.class, () -> dao.getVendasConvenio(1, 5, 7, "0, x", false));
        assertEquals("Não foi possível obter vendas de convênio", erro.getMessage());
        assertThrows(RetornoException.class, () -> dao.getVendasConvenio(1, 5, 7, null, true));
    }
}
