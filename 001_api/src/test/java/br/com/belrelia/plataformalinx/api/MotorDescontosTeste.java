package br.com.belrelia.plataformalinx.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Properties;

import stubs.ServidorMotorDescontos;

/**
 * Starts the stubs/ discount engine in-process on a free port and points the library at it.
 */
public final class MotorDescontosTeste {

    /** The client and user that the shipped settings accept. */
    private static final Properties PADRAO = configuracaoPadrao();
    public static final String CLIENT_ID = PADRAO.getProperty("clientId");
    public static final String CLIENT_SECRET = PADRAO.getProperty("clientSecret");
    public static final String USUARIO = PADRAO.getProperty("usuario");
    public static final String SENHA = PADRAO.getProperty("senha");

    private MotorDescontosTeste() {
    }

    private static Properties configuracaoPadrao() {
        try {
            return ServidorMotorDescontos.configuracaoPadrao();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Pairs of setting name and value override the shipped settings. */
    public static ServidorMotorDescontos iniciar(String... ajustes) throws IOException {
        Properties configuracao = ServidorMotorDescontos.configuracaoPadrao();
        configuracao.setProperty("porta", "0");
        for (int i = 0; i < ajustes.length; i += 2) {
            configuracao.setProperty(ajustes[i], ajustes[i + 1]);
        }
        ServidorMotorDescontos servidor = new ServidorMotorDescontos(configuracao);
        servidor.iniciar();
        return servidor;
    }

    public static boolean inicializarManager(ServidorMotorDescontos servidor, String senha) {
        PlataformaLinxManager.clearInstance();
        return PlataformaLinxInitializer.initializeIfConfigured(CLIENT_ID, CLIENT_SECRET, USUARIO, senha, 2,
                servidor.getTokenUrl(), servidor.getMotorDescontoUrl(), 10, null);
    }
}
