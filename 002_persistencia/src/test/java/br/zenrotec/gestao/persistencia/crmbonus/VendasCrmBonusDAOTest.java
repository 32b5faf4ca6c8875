/*
 * Integration test on the database opened by Conexao. Each test starts from empty control and
 * sales tables plus four sales: two in company 1 branch 1, and one each in company 1 branch 2 and
 * company 2 branch 1. It checks the send list for branch 1: company 2's sale is left out, date and
 * time are merged, and money is kept at two places. It also checks that the control upsert hides a
 * sale until its status changes, while keeping one row per sale.
 */
package br.zenrotec.gestao.persistencia.crmbonus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.zenrotec.core.persistencia.Conexao;
import br.zenrotec.entidades.VendaCrmBonusDto;
import br.zenrotec.entidades.VendaProcessadaCrmBonusDto;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class VendasCrmBonusDAOTest {

    private Conexao conexao;
    private VendasCrmBonusDAO dao;

    @BeforeEach
    void prepararBanco() throws Exception {
        conexao = new Conexao();
        dao = new VendasCrmBonusDAO(conexao);
        try (Statement st = conexao.getConexaoPrincipal().createStatement()) {
            st.execute("DELETE FROM VENDAS_PROCESSADAS_CRM_BONUS");
            st.execute("DELETE FROM PDV_VD");
        }
        // 10.125 and 20.135 sit exactly halfway between cents, so they reveal the rounding mode.
        inserirVenda(1, 1, 101, "10.125");
        inserirVenda(1, 1, 102, "20.135");
        inserirVenda(1, 2, 201, "5");
        inserirVenda(2, 1, 301, "5");
    }

    private void inserirVenda(int emp, int filial, int vd, String valor) throws Exception {
        // The sale number also serves as NR_ECF. Each sale gets status 0, customer 7, one fixed
        // date and time, the given amount as PIX and net total, and 30 as gross total.
        String sql = "INSERT INTO PDV_VD (CD_EMP, CD_FILIAL, CD_VD, CD_CX, NR_ECF, ST_VD, DT_VD, HR_VD, CD_CLI, NOME_POS, VLR_PIX, VLR_TOT_LIQ_VENDA, VLR_TOT_BRUTO_VENDA) "
                + "VALUES (?, ?, ?, 1, ?, 0, DATE '2024-03-05', TIME '14:30:00', 7, 'POS 1', ?, ?, 30)";
        try (PreparedStatement ps = conexao.getConexaoPrincipal().prepareStatement(sql)) {
            ps.setInt(1, emp);
            ps.setInt(2, filial);
            ps.setInt(3, vd);
            ps.setInt(4, vd);
            ps.setBigDecimal(5, new BigDecimal(valor));
            ps.setBigDecimal(6, new BigDecimal(valor));
            ps.executeUpdate();
        }
    }

    /**
     * Sorted sale numbers, so the assertions do not depend on the DAO's row order.
     */
    private List<Integer> vendasParaEnvio(int filial) throws Exception {
        return dao.getListVendasParaEnvioCrmBonus(filial).stream()
                .map(VendaCrmBonusDto::getCdVd).sorted().collect(Collectors.toList());
    }

    @Test
    void listaAsVendasDaFilialDaEmpresaUm() throws Exception {
        List<VendaCrmBonusDto> vendas = dao.getListVendasParaEnvioCrmBonus(1);

        assertEquals(List.of(101, 102), vendas.stream().map(VendaCrmBonusDto::getCdVd).sorted().collect(Collectors.toList()));
        VendaCrmBonusDto venda = vendas.stream().filter(v -> v.getCdVd() == 101).findFirst().get();
        assertEquals(LocalDateTime.of(2024, 3, 5, 14, 30), venda.getDtVd());
        assertEquals("POS 1", venda.getNomePOS());
        // Arredondamento bancário a 2 casas: 10.125 -> 10.12 e 20.135 -> 20.14.
        assertEquals(new BigDecimal("10.12"), venda.getVlrPix());
        assertEquals(new BigDecimal("10.12"), venda.getVlrToLiqIt());
        assertEquals(new BigDecimal("30.00"), venda.getVlrToBrutoIt());
        // VLR_DINH is never inserted, yet 0.00 is expected, not null.
        assertEquals(new BigDecimal("0.00"), venda.getVlrDinh());
        VendaCrmBonusDto outra = vendas.stream().filter(v -> v.getCdVd() == 102).findFirst().get();
        assertEquals(new BigDecimal("20.14"), outra.getVlrPix());
        // Branch 9 has no sales: the result is an empty list, not null.
        assertTrue(dao.getListVendasParaEnvioCrmBonus(9).isEmpty());
    }

    @Test
    void controleInsereEDepoisAtualizaAVenda() throws Exception {
        VendaProcessadaCrmBonusDto controle = new VendaProcessadaCrmBonusDto();
        controle.setCdEmp(1);
        controle.setCdFilial(1);
        controle.setCdVd(101);
        controle.setStVd(0);
        controle.setStsEnvioCrmBonus(1);
        dao.insertOrUpdateControleVendasCrmBonus(controle);

        // lerControle returns [stVd, send status] and also checks that there is one row, dated
        // today.
        assertEquals(List.of(0, 1), lerControle(101));
        // Sale 101 is registered with its current status 0, so only 102 is still to send.
        assertEquals(List.of(102), vendasParaEnvio(1));

        // Venda cancelada depois do envio: volta para a lista até ser registrada de novo.
        try (PreparedStatement ps = conexao.getConexaoPrincipal().prepareStatement("UPDATE PDV_VD SET ST_VD = ? WHERE CD_VD = ?")) {
            ps.setInt(1, 1);
            ps.setInt(2, 101);
            ps.executeUpdate();
        }
        // The sale's status 1 now differs from the 0 in the control row, so 101 is listed again.
        assertEquals(List.of(101, 102), vendasParaEnvio(1));

        controle.setStVd(1);
        controle.setStsEnvioCrmBonus(2);
        // Same keys again: the row must be updated, since lerControle fails when a second row
        // exists.
        dao.insertOrUpdateControleVendasCrmBonus(controle);

        assertEquals(List.of(1, 2), lerControle(101));
        assertEquals(List.of(102), vendasParaEnvio(1));
    }

    /**
     * Reads the control row by sale number only, which is unique in this fixture.
     */
    private List<Integer> lerControle(int vd) throws Exception {
        Connection c = conexao.getConexaoPrincipal();
        try (PreparedStatement ps = c.prepareStatement("SELECT ST_VD, STS_ENVIO_CRM_BONUS, DT_PROCESSAMENTO FROM VENDAS_PROCESSADAS_CRM_BONUS WHERE CD_VD = ?")) {
            ps.setInt(1, vd);
            try (ResultSet rs = ps.executeQuery()) {
                assertTrue(rs.next());
                assertEquals(LocalDate.now(), rs.getDate(3).toLocalDate());
                List<Integer> valores = List.of(rs.getInt(1), rs.getInt(2));
                assertFalse(rs.next());
                return valores;
            }
        }
    }
}
