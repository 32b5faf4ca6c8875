package br.com.belrelia.plataformalinx.api.services;

import br.com.belrelia.plataformalinx.api.request.CalcularDescontosRequest;
import br.com.belrelia.plataformalinx.api.response.CalcularDescontosResponse;
import br.com.belrelia.plataformalinx.api.response.ObterIntegracoesResponse;

/**
 * Serviço do motor de promoções da API PlataformaLinx
 */
public interface PromocaoService {

    /**
     * Calcula os descontos dos produtos da transação
     */
    CalcularDescontosResponse calcularDescontos(CalcularDescontosRequest request);

    /**
     * Lista as integrações ativas no motor
     */
    ObterIntegracoesResponse obterIntegracoesAtivas();
}
