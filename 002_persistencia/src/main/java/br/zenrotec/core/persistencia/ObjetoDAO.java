package br.zenrotec.core.persistencia;

import br.zenrotec.core.excecao.RetornoException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Base dos DAOs: guarda a conexão recebida e fecha os cursores de cada consulta.
 */
public abstract class ObjetoDAO {

    protected IConexao conexao;

    public ObjetoDAO(IConexao conexao) throws RetornoException {
        this.conexao = conexao;
    }

    /**
     * Fecha o cursor e o comando, ignorando os nulos. A conexão fica aberta. Uma falha ao fechar
     * não encobre o resultado nem o erro da consulta.
     */
    protected void fecharCursores(ResultSet resultSet, PreparedStatement pstmt) {
        try {
            if (resultSet != null) {
                resultSet.close();
            }
        } catch (SQLException ignorada) {
        }
        try {
            if (pstmt != null) {
                pstmt.close();
            }
        } catch (SQLException ignorada) {
        }
    }
}
