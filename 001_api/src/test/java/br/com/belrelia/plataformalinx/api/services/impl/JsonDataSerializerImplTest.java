/*
 * Tests the JSON serializer both ways: it reads a discount-calculation response with nested
 * suggestions and opportunities, writes a request, reads token responses, and handles invalid or
 * blank input. Token responses get their absolute expiry times at the moment they are
 * deserialized, so that test brackets the call with two clock readings.
 */
package br.com.belrelia.plataformalinx.api.services.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.belrelia.plataformalinx.api.request.CalcularDescontosRequest;
import br.com.belrelia.plataformalinx.api.response.AuthTokenResponse;
import br.com.belrelia.plataformalinx.api.response.CalcularDescontosResponse;
import br.com.belrelia.plataformalinx.api.response.CalcularDescontosResponse.OportunidadeResponse;
import br.com.belrelia.plataformalinx.api.response.CalcularDescontosResponse.ResultadoProdutoResponse;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import org.junit.jupiter.api.Test;

class JsonDataSerializerImplTest {

    private final JsonDataSerializerImpl serializer = new JsonDataSerializerImpl();

    @Test
    void leARespostaDoCalculoComOportunidades() {
        // campoNovo is not a field of the response type; the test expects it to be ignored rather
        // than to fail the read.
        String json = "{\"resultados\":[{\"ean\":\"789\",\"quantidade\":2,\"valorUnitarioBruto\":19.90,\"campoNovo\":1,"
                + "\"sugeridoErp\":{\"valorUnitarioLiq\":19.90,\"valorTotal\":39.80},"
                + "\"sugeridoIntegracoes\":[{\"valorUnitarioLiq\":17.91,\"valorTotal\":35.82,\"percentualDesconto\":10,"
                + "\"promocao\":{\"integracaoPromocaoId\":\"P1\",\"tipoPromocao\":\"PERCENTUAL\",\"chaveCancelamento\":\"K\"}}],"
                + "\"oportunidades\":[{\"valorTotal\":30.00,\"pagarQuantidade\":1,\"condicoes\":{\"descricao\":\"No cartão\","
                + "\"beneficios\":[{\"quantidade\":1,\"produtos\":[{\"ean\":\"790\",\"nome\":\"Brinde\",\"estoque\":12}]}],"
                + "\"formaPagamento\":[{\"tipoPagamento\":\"CARTAO_CREDITO\",\"codigoMoeda\":\"BRL\",\"bins\":[\"411111\"]}]}}]}]}";

        ResultadoProdutoResponse resultado = serializer.deserialize(json, CalcularDescontosResponse.class).getResultados().get(0);
        assertEquals(2, resultado.getQuantidade().intValue());
        // 39.80 keeps its two decimals, so it equals BigDecimal("39.80") including scale.
        assertEquals(new BigDecimal("39.80"), resultado.getSugeridoErp().getValorTotal());
        assertEquals("K", resultado.getSugeridoIntegracoes().get(0).getPromocao().getChaveCancelamento());
        OportunidadeResponse oportunidade = resultado.getOportunidades().get(0);
        assertEquals(1, oportunidade.getPagarQuantidade());
        // A whole-number JSON value read into BigDecimal is expected with scale 0, so it equals
        // BigDecimal("12").
        assertEquals(new BigDecimal("12"), oportunidade.getCondicoes().getBeneficios().get(0).getProdutos().get(0).getEstoque());
        assertEquals(List.of("411111"), oportunidade.getCondicoes().getFormaPagamento().get(0).getBins());

        CalcularDescontosRequest requisicao = new CalcularDescontosRequest();
        requisicao.setTransacaoErp("T1");
        requisicao.setBins(List.of("411111"));
        // The request is written with its Java property names as JSON keys.
        assertTrue(serializer.serialize(requisicao).contains("\"transacaoErp\":\"T1\""));
    }

    @Test
    void leOTokenEContaAsValidadesDoRecebimento() {
        // The times taken before and after the call bound the instant the expiry was computed
        // from: the expiry must lie between antes + 300 s and depois + 300 s.
        LocalDateTime antes = LocalDateTime.now();
        // The snake_case keys access_token, expires_in and refresh_expires_in map to the
        // response's properties.
        AuthTokenResponse token = serializer.deserialize("{\"access_token\":\"A\",\"token_type\":\"Bearer\",\"expires_in\":300,"
                + "\"refresh_token\":\"R\",\"refresh_expires_in\":1800}", AuthTokenResponse.class);
        LocalDateTime depois = LocalDateTime.now();

        assertTrue(token.isSuccess());
        assertEquals("R", token.getRefreshToken());
        assertTrue(!token.getExpirationTime().isBefore(antes.plusSeconds(300)) && !token.getExpirationTime().isAfter(depois.plusSeconds(300)));
        assertTrue(!token.getRefreshTokenExpirationTime().isBefore(antes.plusSeconds(1800))
                && !token.getRefreshTokenExpirationTime().isAfter(depois.plusSeconds(1800)));

        // An error body without a token still deserializes; isSuccess is false and both error
        // fields are filled.
        AuthTokenResponse erro = serializer.deserialize("{\"error\":\"invalid_grant\",\"error_description\":\"Senha\"}", AuthTokenResponse.class);
        assertTrue(!erro.isSuccess() && "invalid_grant".equals(erro.getError()) && "Senha".equals(erro.getErrorDescription()));
    }

    @Test
    void jsonInvalidoDaErroEmbrulhadoEVazioDaNulo() {
        // Truncated JSON is wrapped in a RuntimeException whose message names the target type by
        // its simple name.
        RuntimeException erro = assertThrows(RuntimeException.class, () -> serializer.deserialize("{\"resultados\":[", CalcularDescontosResponse.class));
        assertTrue(erro.getMessage().startsWith("Erro ao deserializar JSON para o tipo CalcularDescontosResponse"));
        // Blank input yields null instead of an error.
        assertNull(serializer.deserialize("  ", AuthTokenResponse.class));
    }
}
