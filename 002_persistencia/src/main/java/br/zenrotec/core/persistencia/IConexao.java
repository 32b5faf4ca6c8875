package br.zenrotec.core.persistencia;

import java.sql.Connection;

/**
 * Fornece aos DAOs a conexão principal com o banco do ERP. Os DAOs não fecham a conexão.
 */
public interface IConexao {

    Connection getConexaoPrincipal();
}
