/*
 * Keeps one process-wide manager that pairs an API controller with a sales-data controller built
 * on top of it. The nested builder does not hold state of its own: each setter writes straight
 * into the static fields of PlataformaLinxConfig, and build() reads the client id and secret back
 * from there. So those settings must be in place before build runs, whether it is reached through
 * init or lazily through getInstance. resolver hands out the two controllers by exact class, and
 * clearInstance drops the manager so that a later init or getInstance can build a new one.
 */
package br.com.belrelia.plataformalinx.api;

import br.com.belrelia.plataformalinx.api.config.PlataformaLinxConfig;
import br.com.belrelia.plataformalinx.api.controller.PlataformaLinxApiController;
import br.com.belrelia.plataformalinx.api.controller.PlataformaLinxDadosVendaController;

/**
 * Gerenciador dos controladores da API PlataformaLinx
 */
public final class PlataformaLinxManager {
    
    /**
     * Marked volatile so that the double-checked locking in getInstance publishes a fully
     * constructed manager to other threads.
     */
    private static volatile PlataformaLinxManager instance;
    
    private final PlataformaLinxApiController plataformaLinxApiController;
    /**
     * build() creates this controller around the same API controller stored above, so both objects
     * that resolver returns share one API client.
     */
    private final PlataformaLinxDadosVendaController plataformaLinxDadosVendaController;
    
    private PlataformaLinxManager(
            PlataformaLinxApiController plataformaLinxApiController,
            PlataformaLinxDadosVendaController plataformaLinxDadosVendaController) {
        this.plataformaLinxApiController = plataformaLinxApiController;
        this.plataformaLinxDadosVendaController = plataformaLinxDadosVendaController;
    }
    
    /**
     * Obtém ou cria a instância singleton do gerenciador
     */
    public static PlataformaLinxManager getInstance() {
        // This check runs without the lock as a fast path, and the check repeated inside the lock
        // keeps two threads from each building a manager.
        if (instance == null) {
            synchronized (PlataformaLinxManager.class) {
                if (instance == null) {
                    // A builder with no setters called changes no configuration. This line
                    // therefore only succeeds if PlataformaLinxConfig already holds a non-empty
                    // client id and secret. Otherwise build throws IllegalStateException and
                    // instance stays null.
                    instance = new PlataformaLinxBuilder().build();
                }
            }
        }
        return instance;
    }
    
    /**
     * Obtém uma instância do controlador solicitado
     */
    @SuppressWarnings("unchecked")
    public static <T> T resolver(Class<T> classe) {
        // Because getInstance may build lazily, resolver can throw the IllegalStateException from
        // build when no credentials are configured.
        PlataformaLinxManager manager = getInstance();
        
        // Matching uses class identity, so a subclass or interface type is not matched and goes on
        // to the exception below.
        if (classe == PlataformaLinxApiController.class) {
            return (T) manager.plataformaLinxApiController;
        } else if (classe == PlataformaLinxDadosVendaController.class) {
            return (T) manager.plataformaLinxDadosVendaController;
        }
        
        // A null classe fails both comparisons above and then throws NullPointerException here,
        // before the IllegalArgumentException is built.
        throw new IllegalArgumentException("Tipo " + classe.getSimpleName() + " não é suportado.");
    }
    
    /**
     * Limpa a instância singleton
     */
    public static void clearInstance() {
        // Only the reference is cleared. The values in PlataformaLinxConfig remain, so a later
        // getInstance rebuilds from the previous settings.
        instance = null;
    }
    
    /**
     * Inicializa o PlataformaLinxManager com configurações específicas
     */
    public static void init(PlataformaLinxBuilder builder) {
        // An instance created earlier by init or by a lazy getInstance makes this throw. By then
        // the builder's setters have already overwritten the static configuration.
        if (instance != null) {
            throw new IllegalStateException("PlataformaLinxManager já foi inicializado.");
        }
        
        // If build throws on a missing credential, instance stays null and init can be retried.
        instance = builder.build();
    }
    
    /**
     * Verifica se o manager foi inicializado
     */
    public static boolean isInitialized() {
        return instance != null;
    }
    
    /**
     * Builder para configuração do gerenciador
     */
    public static class PlataformaLinxBuilder {
        
        /**
         * Define o ambiente de utilização
         */
        public PlataformaLinxBuilder ambienteUtilizacao(PlataformaLinxConfig.TipoAmbienteUtilizacao ambiente) {
            // Every builder method changes global configuration at the moment it is called, not at
            // build time.
            PlataformaLinxConfig.setAmbienteUtilizacao(ambiente);
            return this;
        }
        
        /**
         * Define a URL do token
         */
        public PlataformaLinxBuilder tokenUrl(String tokenUrl) {
            PlataformaLinxConfig.setTokenUrl(tokenUrl);
            return this;
        }
        
        /**
         * Define a URL do motor de desconto
         */
        public PlataformaLinxBuilder motorDescontoUrl(String motorDescontoUrl) {
            PlataformaLinxConfig.setMotorDescontoUrl(motorDescontoUrl);
            return this;
        }
        
        /**
         * Define o Client ID
         */
        public PlataformaLinxBuilder clientId(String clientId) {
            PlataformaLinxConfig.setClientId(clientId);
            return this;
        }
        
        /**
         * Define o Client Secret
         */
        public PlataformaLinxBuilder clientSecret(String clientSecret) {
            PlataformaLinxConfig.setClientSecret(clientSecret);
            return this;
        }
        
        /**
         * Define o username para autenticação
         */
        public PlataformaLinxBuilder username(String username) {
            PlataformaLinxConfig.setUsername(username);
            return this;
        }
        
        /**
         * Define o password para autenticação
         */
        public PlataformaLinxBuilder password(String password) {
            PlataformaLinxConfig.setPassword(password);
            return this;
        }
        
        /**
         * Define o tempo de espera
         */
        public PlataformaLinxBuilder timeout(int tempoEspera) {
            // Takes a primitive int, so a caller holding a nullable value must choose a default;
            // PlataformaLinxInitializer passes 0.
            PlataformaLinxConfig.setTimeout(tempoEspera);
            return this;
        }
        
        /**
         * Define a URL base da API
         */
        public PlataformaLinxBuilder baseUrl(String baseUrl) {
            PlataformaLinxConfig.setBaseUrl(baseUrl);
            return this;
        }
        
        /**
         * Constrói a instância do gerenciador
         */
        public PlataformaLinxManager build() {
            // Validar configurações obrigatórias
            if (PlataformaLinxConfig.getClientId() == null || PlataformaLinxConfig.getClientId().isEmpty()) {
                // Only the client id and secret are validated here; the username, password and
                // URLs may still be null when the manager is built.
                throw new IllegalStateException("ClientId é obrigatório");
            }
            if (PlataformaLinxConfig.getClientSecret() == null || PlataformaLinxConfig.getClientSecret().isEmpty()) {
                throw new IllegalStateException("ClientSecret é obrigatório");
            }
            
            // Criar controladores
            PlataformaLinxApiController apiController = new PlataformaLinxApiController();
            // The sales controller receives this exact API controller, so its calls to
            // obterIntegracoesAtivas go through the object that resolver returns for
            // PlataformaLinxApiController.
            PlataformaLinxDadosVendaController dadosVendaController = new PlataformaLinxDadosVendaController(apiController);
            
            return new PlataformaLinxManager(apiController, dadosVendaController);
        }
    }
}
