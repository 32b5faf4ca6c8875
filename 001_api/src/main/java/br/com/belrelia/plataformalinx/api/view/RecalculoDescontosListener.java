package br.com.belrelia.plataformalinx.api.view;

import br.com.belrelia.plataformalinx.api.model.DescontoInfoDTO;
import br.com.belrelia.plataformalinx.api.model.OportunidadeInfoDTO;

import java.util.List;
import java.util.Map;

/**
 * Implementado pelo PDV que abre o {@link FrmPlataformaLinxDescontos}: recalcula os descontos
 * quando as formas de pagamento marcadas mudam.
 */
public interface RecalculoDescontosListener {

    /**
     * Chamado fora da thread do Swing com os bins das formas de pagamento marcadas (lista vazia
     * quando nenhuma está marcada).
     */
    RecalculoDescontosResult onRecalcularDescontos(List<String> bins);

    /**
     * Descontos e oportunidades recalculados; um campo nulo mantém o que o diálogo já exibe.
     */
    class RecalculoDescontosResult {

        private final Map<String, DescontoInfoDTO> descontos;
        private final List<OportunidadeInfoDTO> oportunidades;

        public RecalculoDescontosResult(Map<String, DescontoInfoDTO> descontos, List<OportunidadeInfoDTO> oportunidades) {
            this.descontos = descontos;
            this.oportunidades = oportunidades;
        }

        public Map<String, DescontoInfoDTO> getDescontos() {
            return descontos;
        }

        public List<OportunidadeInfoDTO> getOportunidades() {
            return oportunidades;
        }
    }
}
