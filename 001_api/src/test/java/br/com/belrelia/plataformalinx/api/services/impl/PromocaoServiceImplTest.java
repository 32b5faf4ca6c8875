/*
 * Tests the promotion service at both ends of a call. Product rules are checked before any token
 * or request, and errors come wrapped in a RuntimeException. An engine reply with no body comes
 * back as null. The second test starts the stubs/ token server and a minimal HttpServer as the
 * engine, and initializes the manager against both. It clears the manager before and after, so the
 * singleton state does not leak into other tests.
 */
package br.com.belrelia.plataformalinx.api.services.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.belrelia.plataformalinx.api.MotorDescontosTeste;
import br.com.belrelia.plataformalinx.api.PlataformaLinxInitializer;
import br.com.belrelia.plataformalinx.api.PlataformaLinxManager;
import br.com.belrelia.plataformalinx.api.request.CalcularDescontosRequest;
import br.com.belrelia.plataformalinx.api.request.CalcularDescontosRequest.ProdutoRequest;

import com.sun.net.httpserver.HttpServer;

import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

import org.junit.jupiter.api.Test;

import stubs.ServidorMotorDescontos;

class PromocaoServiceImplTest {

    @Test
    void recusaProdutoInvalidoAntesDeQualquerChamada() {
        // The rules are checked before any token is asked for or anything is sent.
        PromocaoServiceImpl servico = new PromocaoServiceImpl(new AuthTokenServiceImpl());
        ProdutoRequest produto = new ProdutoRequest();
        produto.setQuantidade(BigDecimal.ONE);
        produto.setValorUnitarioBruto(BigDecimal.TEN);
        CalcularDescontosRequest requisicao = new CalcularDescontosRequest();
        requisicao.setTransacaoErp("T1");
        requisicao.setProdutos(List.of(produto));

        // The validation exception comes as the cause of a RuntimeException, with its message
        // unchanged.
        RuntimeException erro = assertThrows(RuntimeException.class, () -> servico.calcularDescontos(requisicao));
        assertTrue(erro.getCause() instanceof IllegalArgumentException);
        assertEquals("EAN do produto é obrigatório", erro.getCause().getMessage());

        produto.setEan("789");
        // 0.5 is rejected with the greater-than-zero message, so a quantity below one fails this
        // check.
        produto.setQuantidade(new BigDecimal("0.5"));
        erro = assertThrows(RuntimeException.class, () -> servico.calcularDescontos(requisicao));
        assertEquals("Quantidade do produto deve ser maior que zero", erro.getCause().getMessage());
    }

    @Test
    void respostaSemCorpoDoMotorVoltaNula() throws Exception {
        // Tokens from the stubs/ server; the engine answers 204 No Content, a success with no body.
        ServidorMotorDescontos tokens = MotorDescontosTeste.iniciar();
        // Port 0 on the loopback address lets the system choose a free port, which is read back
        // when building the engine URL.
        HttpServer motor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        motor.createContext("/", troca -> {
            // A length of -1 tells HttpExchange that there is no response body.
            troca.sendResponseHeaders(204, -1);
            troca.close();
        });
        motor.start();
        try {
            PlataformaLinxManager.clearInstance();
            assertTrue(PlataformaLinxInitializer.initializeIfConfigured(MotorDescontosTeste.CLIENT_ID, MotorDescontosTeste.CLIENT_SECRET,
                    MotorDescontosTeste.USUARIO, MotorDescontosTeste.SENHA, 2, tokens.getTokenUrl(),
                    "http://127.0.0.1:" + motor.getAddress().getPort(), 10, null));
            // The 204 reply with no body is expected to come back as null instead of raising an
            // error.
            assertNull(new PromocaoServiceImpl(new AuthTokenServiceImpl()).obterIntegracoesAtivas());
        } finally {
            PlataformaLinxManager.clearInstance();
            motor.stop(0);
            tokens.parar();
        }
    }
}
