/*
 * Tests the token service against the in-process stubs/ token server. MotorDescontosTeste starts
 * that server and initializes the PlataformaLinxManager singleton with a password, optionally with
 * a server setting such as the token lifetime. An anonymous subclass counts the calls to
 * authenticate and refreshToken, so each test can check which path getValidToken took. Each test
 * must assign servidor before @AfterEach clears the manager and stops the server.
 */
package br.com.belrelia.plataformalinx.api.services.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.belrelia.plataformalinx.api.MotorDescontosTeste;
import br.com.belrelia.plataformalinx.api.PlataformaLinxManager;
import br.com.belrelia.plataformalinx.api.controller.PlataformaLinxApiController;
import br.com.belrelia.plataformalinx.api.request.AuthTokenRequest;
import br.com.belrelia.plataformalinx.api.request.RefreshTokenRequest;
import br.com.belrelia.plataformalinx.api.response.AuthTokenResponse;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import stubs.ServidorMotorDescontos;

/** Against the stubs/ token server, in-process. */
class AuthTokenServiceImplTest {

    private ServidorMotorDescontos servidor;
    /**
     * The counters are instance fields, so each test method starts both at zero.
     */
    private final AtomicInteger autenticacoes = new AtomicInteger();
    private final AtomicInteger renovacoes = new AtomicInteger();

    private AuthTokenServiceImpl servico() {
        // Both overrides only count the call and delegate to super, so the service's behaviour is
        // unchanged.
        return new AuthTokenServiceImpl() {
            @Override
            public AuthTokenResponse authenticate(AuthTokenRequest request) {
                autenticacoes.incrementAndGet();
                return super.authenticate(request);
            }

            @Override
            public AuthTokenResponse refreshToken(RefreshTokenRequest request) {
                renovacoes.incrementAndGet();
                return super.refreshToken(request);
            }
        };
    }

    @AfterEach
    void parar() {
        // The manager is a shared singleton; it is cleared so the next test can initialize it with
        // its own server and password.
        PlataformaLinxManager.clearInstance();
        servidor.parar();
    }

    @Test
    void obtemPorSenhaEReutilizaEnquantoValido() throws Exception {
        servidor = MotorDescontosTeste.iniciar();
        assertTrue(MotorDescontosTeste.inicializarManager(servidor, MotorDescontosTeste.SENHA));
        AuthTokenServiceImpl servico = servico();

        String token = servico.getValidToken();
        assertNotNull(token);
        assertTrue(servico.isTokenValid());
        // A second call returns the same token without a new login or a refresh.
        assertEquals(token, servico.getValidToken());
        assertEquals(1, autenticacoes.get());
        assertEquals(0, renovacoes.get());
    }

    @Test
    void tokenDentroDaMargemDeCincoMinutosERenovadoPeloRefresh() throws Exception {
        // A 60-second token is shorter than the five-minute margin in the test name, so it is
        // considered invalid as soon as it arrives.
        servidor = MotorDescontosTeste.iniciar("validadeTokenSegundos", "60");
        MotorDescontosTeste.inicializarManager(servidor, MotorDescontosTeste.SENHA);
        AuthTokenServiceImpl servico = servico();

        String primeiro = servico.getValidToken();
        assertFalse(servico.isTokenValid());
        // The second call goes through refresh first, which is why renovacoes is 1 and the token
        // differs.
        String segundo = servico.getValidToken();

        assertNotEquals(primeiro, segundo);
        assertEquals(1, renovacoes.get());
        // The renewed token is inside the margin too, so the client then logs in again.
        assertEquals(2, autenticacoes.get());
    }

    @Test
    void credenciaisErradasNaoDeixamTokenETrazemOErro() throws Exception {
        servidor = MotorDescontosTeste.iniciar();
        MotorDescontosTeste.inicializarManager(servidor, "senha-errada");
        AuthTokenServiceImpl servico = servico();

        // With a rejected password getValidToken returns null rather than throwing.
        assertNull(servico.getValidToken());
        // Calling authenticate directly returns the server's error inside the response instead of
        // throwing.
        AuthTokenResponse resposta = servico.authenticate(new AuthTokenRequest("password", MotorDescontosTeste.CLIENT_ID,
                MotorDescontosTeste.CLIENT_SECRET, MotorDescontosTeste.USUARIO, "senha-errada"));
        assertFalse(resposta.isSuccess());
        assertEquals("invalid_grant", resposta.getError());
        // With no token held, refresh throws IllegalStateException.
        assertThrows(IllegalStateException.class, servico::refresh);

        // The engine refuses a call without a valid token.
        PlataformaLinxApiController api = PlataformaLinxManager.resolver(PlataformaLinxApiController.class);
        assertThrows(RuntimeException.class, api::obterIntegracoesAtivas);
    }
}
