/*
 * Loads the convenio sales of one company, convenio and client from rc_vd_conv, keeping only rows
 * whose closing status is in a comma-separated list, and maps each row to a VendaConvenio. The
 * caller's status text is turned into bound values by valoresLista, so no status text is placed in
 * the SQL. With consConvOnlineView set, the query also joins pdv_vd and keeps only sales whose
 * st_vd is 0. SQL failures come back as RetornoException, and the cursors are closed by the
 * inherited helper.
 */
package br.zenrotec.gestao.persistencia.televendas;

import br.zenrotec.core.excecao.RetornoException;
import br.zenrotec.core.persistencia.IConexao;
import br.zenrotec.core.persistencia.ObjetoDAO;
import br.zenrotec.entidades.VendaConvenio;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class VendaConvenioDAO extends ObjetoDAO {

	public VendaConvenioDAO(IConexao conexao) throws RetornoException {
		super(conexao);
	}

	public List<VendaConvenio> getVendasConvenio(int cdEmp, int cdConv, int cdCli, String stFechvdConv, boolean consConvOnlineView) throws RetornoException  {

		String acao = "obter vendas de convênio";
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {

			Connection connection = conexao.getConexaoPrincipal();
			
			// One "?" is built per parsed value, so the IN clause and the bound values always
			// match in count; for example, "0, 'A'" gives [0, "A"] and "?, ?".
			List<Object> situacoes = valoresLista(stFechvdConv);
			StringBuffer marcadores = new StringBuffer();
			for (int i = 0; i < situacoes.size(); i++) {
				marcadores.append(i == 0 ? "?" : ", ?");
			}
			
			StringBuffer sql = new StringBuffer();
			sql.append("select ");
			sql.append("  a.cd_filial, ");
			sql.append("  a.cd_cx, ");
			sql.append("  a.cd_cli, ");
			sql.append("  a.cd_conv, ");
			sql.append("  a.dt_vd, ");
			sql.append("  a.dt_fecha, ");
			sql.append("  a.nr_ecf, ");
			sql.append("  a.parc, ");
			sql.append("  a.vlr_conv ");
			sql.append("from rc_vd_conv a ");

			if (consConvOnlineView) {
				sql.append(" inner join pdv_vd b ");
				sql.append(" on a.cd_emp = b.cd_emp and a.cd_filial = b.cd_filial and a.cd_cx = b.cd_cx and a.nr_ecf = b.nr_ecf ");
				
				sql.append(" left join v_pdv_vd_rc_cli_conv conv ");
				sql.append(" on conv.cd_conv = a.cd_conv ");
				sql.append(" and conv.cd_cli = a.cd_cli ");
			}
			// The list is never empty, because an empty or null status text makes valoresLista
			// throw.
			sql.append("where a.st_fechvd_conv in(" + marcadores + ") ");
			
			if (consConvOnlineView) {
				sql.append("and b.st_vd = 0 ");
			}
			
			sql.append("and a.cd_emp = ? ");
			sql.append("and a.cd_conv = ? ");
			sql.append("and a.cd_cli = ? ");
			sql.append("order by a.dt_vd, a.nr_ecf, a.parc, a.dt_fecha ");

			pstmt = connection.prepareStatement(sql.toString());
			// Binding order must follow the SQL: the status values first, then cd_emp, cd_conv and
			// cd_cli.
			int indice = 1;
			for (Object situacao : situacoes) {
				pstmt.setObject(indice++, situacao);
			}
			pstmt.setInt(indice++, cdEmp);
			pstmt.setInt(indice++, cdConv);
			pstmt.setInt(indice, cdCli);
			
			List<VendaConvenio> list = new ArrayList<VendaConvenio>();			
			rs = pstmt.executeQuery();
			
			while (rs.next()) {
				
				VendaConvenio item = new VendaConvenio();
				
				item.setCdFilial(rs.getInt("cd_filial"));
				item.setCdCx(rs.getInt("cd_cx"));
				item.setCdCli(rs.getInt("cd_cli"));
				item.setCdConv(rs.getInt("cd_conv"));
				// getDate yields null for a NULL column, while the getInt and getDouble calls
				// yield 0.
				item.setDtVd(rs.getDate("dt_vd"));
				item.setDtFecha(rs.getDate("dt_fecha"));
				item.setNrEcf(rs.getInt("nr_ecf"));
				item.setParc(rs.getInt("parc"));
				item.setVlrConv(rs.getDouble("vlr_conv"));

				list.add(item);				
			}
			return list;

		} catch (SQLException ex) {
			throw new RetornoException("Não foi possível {acao}".replace("{acao}", acao), ex);
					
		} finally {
			super.fecharCursores(rs, pstmt);
		}
	}	

	/**
	 * Quoted entries become strings with doubled quotes collapsed, so 'it''s' gives it's; any
	 * other entry must parse as a BigDecimal. A SQLException is thrown for a null list or a bad
	 * entry, which the caller wraps.
	 */
	private List<Object> valoresLista(String lista) throws SQLException {
		List<Object> valores = new ArrayList<Object>();
		if (lista == null) {
			throw new SQLException("Lista de valores não informada");
		}
		for (String parte : lista.split(",")) {
			String valor = parte.trim();
			// The length check keeps a lone ' from counting as quoted, so it falls through to the
			// number parse and is rejected.
			if (valor.length() >= 2 && valor.startsWith("'") && valor.endsWith("'")) {
				valores.add(valor.substring(1, valor.length() - 1).replace("''", "'"));
			} else {
				try {
					valores.add(new BigDecimal(valor));
				} catch (NumberFormatException e) {
					throw new SQLException("Valor inválido na lista: " + valor);
				}
			}
		}
		return valores;
	}
}
