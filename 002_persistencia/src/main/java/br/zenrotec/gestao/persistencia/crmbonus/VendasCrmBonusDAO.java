/*
 * Reads one branch's sales from a database view into DTOs for CRM Bonus, and records each sale's
 * processing status in a control table. getListVendasParaEnvioCrmBonus queries V_PDV_VD_CRM_BONUS
 * through the principal connection of the IConexao held by ObjetoDAO. It maps each row, joining
 * separate date and time columns and rounding money columns to two decimals.
 * insertOrUpdateControleVendasCrmBonus upserts into VENDAS_PROCESSADAS_CRM_BONUS, keyed by
 * company, branch and sale, by probing for the key and then running UPDATE or INSERT. Both methods
 * wrap SQLException in RetornoException and release statement resources through the inherited
 * fecharCursores.
 */
package br.zenrotec.gestao.persistencia.crmbonus;

import br.zenrotec.core.excecao.RetornoException;
import br.zenrotec.core.persistencia.IConexao;
import br.zenrotec.core.persistencia.ObjetoDAO;
import br.zenrotec.entidades.VendaCrmBonusDto;
import br.zenrotec.entidades.VendaProcessadaCrmBonusDto;

import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

public class VendasCrmBonusDAO extends ObjetoDAO {
    /**
     * The IConexao goes to the superclass, which exposes it as the conexao field both methods use
     * to obtain the principal connection.
     */
    public VendasCrmBonusDAO(IConexao conexao) throws RetornoException {
        super(conexao);
    }

    /**
     * Returns an empty list when the view has no rows for the branch, so callers need not check
     * for null.
     */
    public List<VendaCrmBonusDto> getListVendasParaEnvioCrmBonus(int cdFilial) throws RetornoException {
        StringBuffer sql = null;
        PreparedStatement pstmt = null;
        ResultSet resultSet = null;
        VendaCrmBonusDto vendaCrmBonus = null;
        Connection connection = null;
        try {
            sql = new StringBuffer();
            // The company is fixed in the filter, so only rows with CD_EMP equal to 1 are returned
            // whatever the caller passes; only the branch is parameterised.
            sql.append(" SELECT * FROM V_PDV_VD_CRM_BONUS WHERE V_PDV_VD_CRM_BONUS.CD_EMP = 1 AND V_PDV_VD_CRM_BONUS.CD_FILIAL = ? ");

            connection = this.conexao.getConexaoPrincipal();
            pstmt = connection.prepareStatement(sql.toString());
            pstmt.setInt(1, cdFilial);
            resultSet = pstmt.executeQuery();

            List<VendaCrmBonusDto> vendasCrmBonus = new ArrayList<>();
            while (resultSet.next()) {
                vendaCrmBonus = new VendaCrmBonusDto();
                vendaCrmBonus.setCdEmp(resultSet.getInt("CD_EMP"));
                vendaCrmBonus.setCdFilial(resultSet.getInt("CD_FILIAL"));
                vendaCrmBonus.setCdVd(resultSet.getInt("CD_VD"));
                // DT_VD and HR_VD are read as non-null; a null in either raises
                // NullPointerException here, which escapes the SQLException handler.
                LocalDate dataVenda = resultSet.getDate("DT_VD").toLocalDate();
                LocalTime horaVenda = resultSet.getTime("HR_VD").toLocalTime();
                // The sale timestamp is rebuilt from two columns, e.g. date 2020-01-05 with time
                // 14:30 gives 2020-01-05T14:30.
                LocalDateTime dataHoraVenda = LocalDateTime.of(dataVenda, horaVenda);
                vendaCrmBonus.setDtVd(dataHoraVenda);
                vendaCrmBonus.setStVd(resultSet.getInt("ST_VD"));
                vendaCrmBonus.setCdCli(resultSet.getInt("CD_CLI"));
                vendaCrmBonus.setCgcCpf(resultSet.getString("CGC_CPF"));
                vendaCrmBonus.setNrTelCupom(resultSet.getString("NR_TEL_CUPOM"));
                vendaCrmBonus.setNmComprador(resultSet.getString("NM_COMPRADOR"));
                vendaCrmBonus.setCodModalidade(resultSet.getString("COD_MODALIDADE"));
                vendaCrmBonus.setNomePOS(resultSet.getString("NOME_POS"));
                vendaCrmBonus.setNomeOperadoraCartao(resultSet.getString("NOME_OPERADORA_CARTAO"));
                vendaCrmBonus.setCdUsu(resultSet.getInt("CD_USU"));
                vendaCrmBonus.setNmUsu(resultSet.getString("NM_USU"));
                vendaCrmBonus.setQuantidadeItens(resultSet.getInt("QUANTIDADE_ITENS"));
                vendaCrmBonus.setQtdeParcelas(resultSet.getInt("QTDE_PARCELAS"));
                // Every amount is forced to scale 2 with banker's rounding, so 10.125 becomes
                // 10.12 and 10.135 becomes 10.14. A null column value raises NullPointerException
                // at setScale.
                vendaCrmBonus.setVlrDinh(resultSet.getBigDecimal("VLR_DINH").setScale(2, RoundingMode.HALF_EVEN));
                vendaCrmBonus.setVlrChqs(resultSet.getBigDecimal("VLR_CHQS").setScale(2, RoundingMode.HALF_EVEN));
                vendaCrmBonus.setVlrPix(resultSet.getBigDecimal("VLR_PIX").setScale(2, RoundingMode.HALF_EVEN));
                vendaCrmBonus.setVlrCartaoPos(resultSet.getBigDecimal("VLR_CARTAO_POS").setScale(2, RoundingMode.HALF_EVEN));
                vendaCrmBonus.setVlrCartaoDebito(resultSet.getBigDecimal("VLR_CARTAO_DEBITO").setScale(2, RoundingMode.HALF_EVEN));
                vendaCrmBonus.setVlrCartaoCredito(resultSet.getBigDecimal("VLR_CARTAO_CREDITO").setScale(2, RoundingMode.HALF_EVEN));
                vendaCrmBonus.setVlrCrediario(resultSet.getBigDecimal("VLR_CREDIARIO").setScale(2, RoundingMode.HALF_EVEN));
                vendaCrmBonus.setVlrTickets(resultSet.getBigDecimal("VLR_TICKETS").setScale(2, RoundingMode.HALF_EVEN));
                vendaCrmBonus.setVlrConv(resultSet.getBigDecimal("VLR_CONV").setScale(2, RoundingMode.HALF_EVEN));
                vendaCrmBonus.setVlrDup(resultSet.getBigDecimal("VLR_DUP").setScale(2, RoundingMode.HALF_EVEN));
                vendaCrmBonus.setVlrNcc(resultSet.getBigDecimal("VLR_NCC").setScale(2, RoundingMode.HALF_EVEN));
                vendaCrmBonus.setVlrConvPbm(resultSet.getBigDecimal("VLR_CONV_PBM").setScale(2, RoundingMode.HALF_EVEN));
                // The view's total columns VLR_TOT_LIQ_VENDA and VLR_TOT_BRUTO_VENDA feed the
                // setters named ...LiqIt and ...BrutoIt.
                vendaCrmBonus.setVlrToLiqIt(resultSet.getBigDecimal("VLR_TOT_LIQ_VENDA").setScale(2, RoundingMode.HALF_EVEN));
                vendaCrmBonus.setVlrToBrutoIt(resultSet.getBigDecimal("VLR_TOT_BRUTO_VENDA").setScale(2, RoundingMode.HALF_EVEN));


                vendasCrmBonus.add(vendaCrmBonus);
            }

            // The finally block still runs after this return, closing the result set and
            // statement.
            return vendasCrmBonus;
        } catch (SQLException ex) {
            var acao = "Consultar vendas para CRM Bonus";
            // The placeholder substitution produces the message "Não foi possível Consultar vendas
            // para CRM Bonus", with the SQLException kept as cause.
            throw new RetornoException("Não foi possível {acao}".replace("{acao}", acao), ex);
        } finally {
            // Only the result set and statement are handed over; the connection from
            // getConexaoPrincipal is not passed for closing.
            super.fecharCursores(resultSet, pstmt);
        }
    }

    /**
     * Writes or refreshes the control row for one sale and throws RetornoException if the write
     * touches no row.
     */
    public void insertOrUpdateControleVendasCrmBonus(VendaProcessadaCrmBonusDto vendaProcessadaCrmBonusDto) throws RetornoException {
        Connection connection = null;
        StringBuffer sql = null;
        PreparedStatement pstmt = null;
        ResultSet resultSet = null;

        try {
            connection = conexao.getConexaoPrincipal();

            // Verifica se a venda existe em VENDAS_PROCESSADAS_CRM_BONUS
            sql = new StringBuffer();
            // SELECT 1 only tests whether the key exists; no column values are read.
            sql.append("SELECT 1 FROM VENDAS_PROCESSADAS_CRM_BONUS ");
            sql.append("WHERE CD_EMP = ? AND CD_FILIAL = ? AND CD_VD = ?");
            pstmt = connection.prepareStatement(sql.toString());
            pstmt.setInt(1, vendaProcessadaCrmBonusDto.getCdEmp()); // Parâmetro: CD_EMP
            pstmt.setInt(2, vendaProcessadaCrmBonusDto.getCdFilial()); // Parâmetro: CD_FILIAL
            pstmt.setLong(3, vendaProcessadaCrmBonusDto.getCdVd()); // Parâmetro: CD_VD
            resultSet = pstmt.executeQuery();

            // Whether at least one row matches decides the branch: UPDATE when true, INSERT when
            // false.
            boolean exists = resultSet.next();
            // The probe statement is closed before pstmt is reassigned, since finally only sees
            // the last statement. Under JDBC, closing it also closes its result set.
            pstmt.close();

            if (exists) {
                // Se existe, atualiza
                sql = new StringBuffer();
                sql.append("UPDATE VENDAS_PROCESSADAS_CRM_BONUS ");
                // Only the sale status, send status and processing date change; the key columns
                // stay as they were.
                sql.append("SET ST_VD = ?, STS_ENVIO_CRM_BONUS = ?, DT_PROCESSAMENTO = CAST(GETDATE() AS DATE) ");
                sql.append("WHERE CD_EMP = ? AND CD_FILIAL = ? AND CD_VD = ?");
                pstmt = connection.prepareStatement(sql.toString());
                pstmt.setInt(1, vendaProcessadaCrmBonusDto.getStVd()); // Parâmetro: ST_VD
                pstmt.setInt(2, vendaProcessadaCrmBonusDto.getStsEnvioCrmBonus()); // Parâmetro: STS_ENVIO_CRM_BONUS
                pstmt.setInt(3, vendaProcessadaCrmBonusDto.getCdEmp()); // Parâmetro: CD_EMP
                pstmt.setInt(4, vendaProcessadaCrmBonusDto.getCdFilial()); // Parâmetro: CD_FILIAL
                pstmt.setLong(5, vendaProcessadaCrmBonusDto.getCdVd()); // Parâmetro: CD_VD
            } else {
                // Se não existe, insere
                sql = new StringBuffer();
                sql.append("INSERT INTO VENDAS_PROCESSADAS_CRM_BONUS (CD_EMP, CD_FILIAL, CD_VD, ST_VD, STS_ENVIO_CRM_BONUS, DT_PROCESSAMENTO) ");
                // GETDATE() cast to DATE stores the database server's current day without time, in
                // both the insert and the update.
                sql.append("VALUES (?, ?, ?, ?, ?, CAST(GETDATE() AS DATE))");
                pstmt = connection.prepareStatement(sql.toString());
                pstmt.setInt(1, vendaProcessadaCrmBonusDto.getCdEmp()); // Parâmetro: CD_EMP
                pstmt.setInt(2, vendaProcessadaCrmBonusDto.getCdFilial()); // Parâmetro: CD_FILIAL
                pstmt.setLong(3, vendaProcessadaCrmBonusDto.getCdVd()); // Parâmetro: CD_VD
                pstmt.setInt(4, vendaProcessadaCrmBonusDto.getStVd()); // Parâmetro: ST_VD
                pstmt.setInt(5, vendaProcessadaCrmBonusDto.getStsEnvioCrmBonus()); // Parâmetro: STS_ENVIO_CRM_BONUS
            }

            // Executa a consulta (INSERT ou UPDATE)
            var result = pstmt.executeUpdate();
            // executeUpdate returns the affected row count. Zero means nothing was written, for
            // example if the row disappears between probe and update, and this is reported as an
            // error naming the sale.
            if (result == 0) {
                throw new RetornoException("Venda " + vendaProcessadaCrmBonusDto.getCdVd() + " não foi processada.");
            }

        } catch (SQLException ex) {
            var acao = "inserir ou atualizar venda CRM bônus";
            // The RetornoException thrown inside the try is not a SQLException, so it passes
            // through this handler unchanged.
            throw new RetornoException("Erro ao " + acao, ex);
        } finally {
            // At this point pstmt is the UPDATE or INSERT statement; resultSet still refers to the
            // probe's result set, already closed with the first statement.
            super.fecharCursores(resultSet, pstmt);
        }
    }

}
