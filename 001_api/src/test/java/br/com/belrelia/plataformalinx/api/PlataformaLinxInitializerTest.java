/*
 * Checks PlataformaLinxInitializer against the shared state of PlataformaLinxManager. With every
 * credential present, initialization succeeds and the manager resolves controllers wired to each
 * other. With a blank password or a null client secret, it refuses and the manager stays
 * uninitialized. Each test clears the manager first, and limpar clears it after each test, because
 * the instance is shared.
 */
package br.com.belrelia.plataformalinx.api;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.belrelia.plataformalinx.api.controller.PlataformaLinxApiController;
import br.com.belrelia.plataformalinx.api.controller.PlataformaLinxDadosVendaController;

import java.lang.reflect.Field;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PlataformaLinxInitializerTest {

    @AfterEach
    void limpar() {
        PlataformaLinxManager.clearInstance();
    }

    @Test
    void comTodasAsCredenciaisOManagerResolveOsControladoresLigados() throws Exception {
        PlataformaLinxManager.clearInstance();
        assertTrue(PlataformaLinxInitializer.initializeIfConfigured("id", "segredo", "usuario", "senha", 2,
                "http://127.0.0.1:9/token", "http://127.0.0.1:9", 5, null));

        PlataformaLinxApiController api = PlataformaLinxManager.resolver(PlataformaLinxApiController.class);
        PlataformaLinxDadosVendaController dadosVenda = PlataformaLinxManager.resolver(PlataformaLinxDadosVendaController.class);
        assertNotNull(api);
        // Reads the private apiController field by reflection to prove that the sale controller
        // holds the very instance the manager returns, not a second one.
        Field apiController = PlataformaLinxDadosVendaController.class.getDeclaredField("apiController");
        apiController.setAccessible(true);
        assertSame(api, apiController.get(dadosVenda));
        // Types the manager does not know are rejected with IllegalArgumentException rather than
        // returned as null.
        assertThrows(IllegalArgumentException.class, () -> PlataformaLinxManager.resolver(String.class));
    }

    @Test
    void credencialAusenteNaoInicializa() {
        PlataformaLinxManager.clearInstance();
        // An empty password counts as missing, just like the null client secret in the next call.
        assertFalse(PlataformaLinxInitializer.initializeIfConfigured("id", "segredo", "usuario", "", 2,
                "http://127.0.0.1:9/token", "http://127.0.0.1:9", 5, null));
        assertFalse(PlataformaLinxInitializer.initializeIfConfigured("id", null, "usuario", "senha", 2,
                "http://127.0.0.1:9/token", "http://127.0.0.1:9", 5, null));
        assertFalse(PlataformaLinxManager.isInitialized());
    }
}
