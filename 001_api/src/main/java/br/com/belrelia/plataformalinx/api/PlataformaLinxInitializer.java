package br.com.belrelia.plataformalinx.api;

import br.com.belrelia.plataformalinx.api.config.PlataformaLinxConfig;

/**
 * Classe utilitária para inicialização automática do PlataformaLinxManager
 */
public final class PlataformaLinxInitializer {
    
    private PlataformaLinxInitializer() {
        // Construtor privado para classe utilitária
    }
    
    /**
     * Inicializa o PlataformaLinxManager automaticamente quando as configurações estão disponíveis
     * 
     * @param clientId Client ID da configuração
     * @param clientSecret Client Secret da configuração
     * @param usuario Usuário da configuração
     * @param senha Senha da configuração
     * @param ambiente Ambiente de utilização (0=Homologação, 1=Produção, 2=Outros)
     * @param tokenUrl URL do token OAuth
     * @param motorDescontoUrl URL do motor de desconto
     * @param tempoEsperaMs Tempo de espera
     * @param baseUrl URL base da API
     * @return true se o manager estiver inicializado ao final, false caso contrário
     */
    public static boolean initializeIfConfigured(
            String clientId,
            String clientSecret,
            String usuario,
            String senha,
            Integer ambiente,
            String tokenUrl,
            String motorDescontoUrl,
            Integer tempoEsperaMs,
            String baseUrl) {
        
        // Verificar se as configurações essenciais estão disponíveis
        if (clientId == null || clientId.isEmpty() || 
            clientSecret == null || clientSecret.isEmpty() ||
            usuario == null || usuario.isEmpty() ||
            senha == null || senha.isEmpty()) {
            // Returns before any builder setter runs, so the shared static configuration is left
            // untouched when a credential is null or empty.
            return false;
        }
        
        // Converter ambiente int para enum
        PlataformaLinxConfig.TipoAmbienteUtilizacao tipoAmbiente = 
                PlataformaLinxConfig.TipoAmbienteUtilizacao.fromValue(ambiente != null ? ambiente : 0);
        
        // Construir o builder com as configurações
        PlataformaLinxManager.PlataformaLinxBuilder builder = new PlataformaLinxManager.PlataformaLinxBuilder()
                .ambienteUtilizacao(tipoAmbiente)
                .clientId(clientId)
                .clientSecret(clientSecret)
                .username(usuario)
                .password(senha)
                .tokenUrl(tokenUrl)
                .motorDescontoUrl(motorDescontoUrl)
                .timeout(tempoEsperaMs != null ? tempoEsperaMs : 0);
        
        // Configurar baseUrl se fornecida
        if (baseUrl != null && !baseUrl.isEmpty()) {
            // A blank baseUrl is not written, so any base URL already in the static configuration
            // stays in place.
            builder.baseUrl(baseUrl);
        }
        
        // Tentar inicializar o manager
        try {
            // A null ambiente defaults to 0 (homologação) and a null wait time to 0. An ambiente
            // other than 0, 1 or 2 makes the enum lookup throw IllegalArgumentException, which is
            // not caught here. By this point the setters have already written the static
            // configuration, even if init then throws.
            PlataformaLinxManager.init(builder);
            // The catch covers both an existing instance and a build without client id or secret.
            // In either case the result says whether some instance exists, not whether this
            // configuration was applied.
            return PlataformaLinxManager.isInitialized();
        } catch (IllegalStateException e) {
            // Manager já foi inicializado ou configuração inválida
            return PlataformaLinxManager.isInitialized();
        }
    }
}
