/*
 * Runs the discount flow end to end against the stub engine, started in-process once for the
 * class, with the manager initialized against it and cleared before the server stops. One test
 * checks that active integrations come back as the engine lists them but are sent upper-cased in
 * the request, together with the bins. The other sends the same three items twice, without and
 * with a bin, and follows the card promotion as it moves from an opportunity to an applied
 * discount.
 */
package br.com.belrelia.plataformalinx.api.controller;

import static br.com.belrelia.plataformalinx.api.controller.PlataformaLinxDadosVendaControllerTest.item;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.belrelia.plataformalinx.api.MotorDescontosTeste;
import br.com.belrelia.plataformalinx.api.PlataformaLinxManager;
import br.com.belrelia.plataformalinx.api.model.DescontoInfoDTO;
import br.com.belrelia.plataformalinx.api.model.OportunidadeInfoDTO;
import br.com.belrelia.plataformalinx.api.model.PdvVendaItemDTO;
import br.com.belrelia.plataformalinx.api.request.CalcularDescontosRequest;
import br.com.belrelia.plataformalinx.api.response.CalcularDescontosResponse;
import br.com.belrelia.plataformalinx.api.response.ObterIntegracoesResponse;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.ServidorMotorDescontos;

/** The discount jobs through the manager, against the stubs/ engine in-process. */
class CalculoDescontosMotorTest {

    private static ServidorMotorDescontos servidor;

    // EANs of the shipped promotions file: 10% off, fixed price 39.90, and 15% off with card bin 411111.
    private static final String PERCENTUAL = "7891000100103";
    private static final String PRECO_FIXO = "7891000200200";
    private static final String CARTAO = "7891000300307";

    @BeforeAll
    static void iniciar() throws Exception {
        servidor = MotorDescontosTeste.iniciar();
        // Uses the shipped password. The assert fails the whole class up front if the initializer
        // does not accept the configuration.
        assertTrue(MotorDescontosTeste.inicializarManager(servidor, MotorDescontosTeste.SENHA));
    }

    @AfterAll
    static void parar() {
        // The manager is cleared before the server stops, so no controller resolved afterwards
        // still points at the stopped engine.
        PlataformaLinxManager.clearInstance();
        servidor.parar();
    }

    @Test
    void integracoesAtivasVaoEmMaiusculasNaRequisicao() {
        ObterIntegracoesResponse integracoes = PlataformaLinxManager.resolver(PlataformaLinxApiController.class).obterIntegracoesAtivas();
        assertEquals(List.of("ClubeDesconto", "BancoParceiro"), integracoes.stream().map(i -> i.getNome()).collect(Collectors.toList()));

        PlataformaLinxDadosVendaController dadosVenda = PlataformaLinxManager.resolver(PlataformaLinxDadosVendaController.class);
        // Each request in this class is built right after limparHistoricoIntegracao on the shared
        // controller, so every request starts from the same controller state.
        dadosVenda.limparHistoricoIntegracao();
        CalcularDescontosRequest requisicao = dadosVenda.criarRequisicaoCalculoDescontos("T1",
                dadosVenda.criarProdutos(List.of(item(PERCENTUAL, "1", "10.00", "0"))), List.of("411111"));
        // The two names keep their order and are sent as CLUBEDESCONTO and BANCOPARCEIRO.
        assertEquals(List.of("CLUBEDESCONTO", "BANCOPARCEIRO"), requisicao.getIntegracoes().getHabilitadas());
        assertEquals(List.of("411111"), requisicao.getBins());
    }

    /**
     * Builds a request with transaction id T2 and sends it through the API controller. The bins
     * may be null, as in the first call of the next test.
     */
    private static CalcularDescontosResponse calcular(List<PdvVendaItemDTO> itens, List<String> bins) {
        PlataformaLinxDadosVendaController dadosVenda = PlataformaLinxManager.resolver(PlataformaLinxDadosVendaController.class);
        dadosVenda.limparHistoricoIntegracao();
        CalcularDescontosRequest requisicao = dadosVenda.criarRequisicaoCalculoDescontos("T2", dadosVenda.criarProdutos(itens), bins);
        return PlataformaLinxManager.resolver(PlataformaLinxApiController.class).calcularDescontos(requisicao);
    }

    @Test
    void promocaoDoCartaoEOportunidadeAteOBinSerEnviado() {
        PlataformaLinxDadosVendaController dadosVenda = PlataformaLinxManager.resolver(PlataformaLinxDadosVendaController.class);
        List<PdvVendaItemDTO> itens = List.of(item(PERCENTUAL, "2", "19.90", "0"), item(PRECO_FIXO, "2", "49.90", "0"),
                item(CARTAO, "1", "30.00", "0"));

        // With null bins, the card promotion is reported only as an opportunity.
        CalcularDescontosResponse semBin = calcular(itens, null);
        Map<String, DescontoInfoDTO> descontos = dadosVenda.extrairInformacoesDesconto(semBin);
        // The line is 2 x 19.90 = 39.80, and 10% of it is 3.98. compareTo ignores scale, so 3.98
        // and 3.980 both pass.
        assertEquals(0, new BigDecimal("3.98").compareTo(descontos.get(PERCENTUAL).getValorDesconto()));
        assertEquals("CLUBE-10", descontos.get(PERCENTUAL).getIntegracaoPromocaoId());
        // 2 x 49.90 paid at 39.90 each: the engine says how many units take the fixed price.
        assertEquals(0, new BigDecimal("20.00").compareTo(descontos.get(PRECO_FIXO).getValorDesconto()));
        // The card product has no discount yet; it shows up as the single opportunity checked
        // below.
        assertFalse(descontos.get(CARTAO).isTemDesconto());
        List<OportunidadeInfoDTO> oportunidades = dadosVenda.extrairOportunidades(semBin);
        assertEquals(1, oportunidades.size());
        assertEquals(CARTAO, oportunidades.get(0).getEan());
        // Both bins the opportunity accepts are listed, in this order.
        assertEquals(List.of("411111", "522222"), oportunidades.get(0).getBinsRequeridos());
        // assertEquals on BigDecimal also compares scale, so this needs exactly 25.50, which is
        // 30.00 less 15% (4.50).
        assertEquals(new BigDecimal("25.50"), oportunidades.get(0).getValorTotal());

        CalcularDescontosResponse comBin = calcular(itens, List.of("411111"));
        DescontoInfoDTO cartao = dadosVenda.extrairInformacoesDesconto(comBin).get(CARTAO);
        assertTrue(cartao.isTemDesconto());
        // Sending bin 411111 turns the opportunity into a 4.50 discount, 15% of 30.00, and leaves
        // no opportunity behind.
        assertEquals(0, new BigDecimal("4.50").compareTo(cartao.getValorDesconto()));
        assertTrue(dadosVenda.extrairOportunidades(comBin).isEmpty());
    }
}
