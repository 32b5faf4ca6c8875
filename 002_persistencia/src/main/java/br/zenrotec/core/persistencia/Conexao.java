/*
 * Builds one JDBC connection in the constructor and returns that same object from every
 * getConexaoPrincipal call; nothing here closes it.
 */
package br.zenrotec.core.persistencia;

import br.zenrotec.core.excecao.RetornoException;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Conexão principal aberta uma única vez a partir das configurações em conexao.properties
 * (url, usuario, senha) e entregue a cada chamada.
 */
public class Conexao implements IConexao {

    private static final String CONFIGURACOES = "/conexao.properties";

    private final Connection conexaoPrincipal;

    public Conexao() throws RetornoException {
        Properties configuracoes = new Properties();
        try (InputStream entrada = Conexao.class.getResourceAsStream(CONFIGURACOES)) {
            // getResourceAsStream gives null for a missing file; this RetornoException is not an
            // IOException, so it passes through the catch below unchanged.
            if (entrada == null) {
                throw new RetornoException("Configurações de conexão não encontradas: " + CONFIGURACOES);
            }
            configuracoes.load(entrada);
            this.conexaoPrincipal = DriverManager.getConnection(
                    configuracoes.getProperty("url"),
                    configuracoes.getProperty("usuario"),
                    configuracoes.getProperty("senha"));
        } catch (IOException | SQLException ex) {
            // I/O and driver errors are wrapped with their cause kept, so no instance exists
            // without a connection.
            throw new RetornoException("Não foi possível abrir a conexão principal", ex);
        }
    }

    @Override
    public Connection getConexaoPrincipal() {
        return conexaoPrincipal;
    }
}
