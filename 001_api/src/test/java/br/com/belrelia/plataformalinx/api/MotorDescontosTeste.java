package br.com.belrelia.plataformalinx.api;

import java.io.IOException;
import java.util.Properties;

import stubs.ServidorMotorDescontos;

/**
 * Starts the stubs/ discount engine in-process on a free port and points the library at it.
 */
public final class MotorDescontosTeste {

    public static final String CLIENT_ID = "pdv-loja";
    public static final String CLIENT_SECRET = "segredo-pdv-loja";
    public static final String USUARIO = "operador";
    public static final String SENHA = "senha-operador";

    private MotorDescontosTeste() {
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
