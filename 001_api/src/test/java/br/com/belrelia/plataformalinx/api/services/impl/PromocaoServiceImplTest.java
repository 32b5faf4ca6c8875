package br.com.belrelia.plataformalinx.api.services.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.belrelia.plataformalinx.api.request.CalcularDescontosRequest;
import br.com.belrelia.plataformalinx.api.request.CalcularDescontosRequest.ProdutoRequest;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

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

        RuntimeException erro = assertThrows(RuntimeException.class, () -> servico.calcularDescontos(requisicao));
        assertTrue(erro.getCause() instanceof IllegalArgumentException);
        assertEquals("EAN do produto é obrigatório", erro.getCause().getMessage());

        produto.setEan("789");
        produto.setQuantidade(new BigDecimal("0.5"));
        erro = assertThrows(RuntimeException.class, () -> servico.calcularDescontos(requisicao));
        assertEquals("Quantidade do produto deve ser maior que zero", erro.getCause().getMessage());
    }
}
