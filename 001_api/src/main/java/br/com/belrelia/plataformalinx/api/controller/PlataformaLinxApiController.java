package br.com.belrelia.plataformalinx.api.controller;

import br.com.belrelia.plataformalinx.api.request.CalcularDescontosRequest;
import br.com.belrelia.plataformalinx.api.response.CalcularDescontosResponse;
import br.com.belrelia.plataformalinx.api.response.ObterIntegracoesResponse;
import br.com.belrelia.plataformalinx.api.services.PromocaoService;
import br.com.belrelia.plataformalinx.api.services.impl.AuthTokenServiceImpl;
import br.com.belrelia.plataformalinx.api.services.impl.PromocaoServiceImpl;

/**
 * Controlador das chamadas ao motor de promoções da Plataforma Linx
 */
public class PlataformaLinxApiController {

    private final PromocaoService promocaoService;

    /**
     * Cria os serviços a partir da configuração atual; o serviço de promoções obtém seus tokens
     * do serviço de autenticação criado aqui.
     */
    public PlataformaLinxApiController() {
        this.promocaoService = new PromocaoServiceImpl(new AuthTokenServiceImpl());
    }

    /**
     * Lista as integrações ativas no motor
     */
    public ObterIntegracoesResponse obterIntegracoesAtivas() {
        return promocaoService.obterIntegracoesAtivas();
    }

    /**
     * Envia a requisição de cálculo de descontos ao motor
     */
    public CalcularDescontosResponse calcularDescontos(CalcularDescontosRequest request) {
        return promocaoService.calcularDescontos(request);
    }
}
