/*
 * STAND-IN, not the real service: a small working replacement for the outside discount engine
 * and its OAuth token server, which can't be had here. It does, on this machine only, the work
 * that 001_api asks of them: it issues and renews tokens for the one client and user of its
 * settings (servidor.properties), lists the integrations of its promotions file (promocoes.json)
 * and calculates each product's discounts and opportunities from that file and the request.
 */
package stubs;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ServidorMotorDescontos {

    private static final ObjectMapper JSON = new ObjectMapper()
            .enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS);
    private static final BigDecimal CEM = BigDecimal.valueOf(100);

    private final Properties configuracao;
    private final JsonNode promocoes;
    private final HttpServer servidor;
    /** Access tokens issued, with the moment each expires. */
    private final Map<String, Instant> tokensAcesso = new ConcurrentHashMap<>();
    /** Refresh tokens issued and not yet used. */
    private final Map<String, TokenRenovacao> tokensRenovacao = new ConcurrentHashMap<>();

    private record TokenRenovacao(String clientId, Instant validade) {}

    private interface Operacao {
        JsonNode executar(HttpExchange troca) throws IOException;
    }

    /** An HTTP status with the OAuth-style error body that goes with it. */
    private static final class Recusa extends RuntimeException {
        final int status;
        final String erro;

        Recusa(int status, String erro, String descricao) {
            super(descricao);
            this.status = status;
            this.erro = erro;
        }
    }

    public ServidorMotorDescontos(Properties configuracao) throws IOException {
        this.configuracao = configuracao;
        try (InputStream entrada = ServidorMotorDescontos.class.getResourceAsStream("/" + configuracao.getProperty("promocoes"))) {
            this.promocoes = JSON.readTree(entrada).path("promocoes");
        }
        int porta = Integer.parseInt(configuracao.getProperty("porta"));
        servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
        servidor.createContext("/token", troca -> atender(troca, "POST", false, this::emitirToken));
        servidor.createContext("/acoes-pdv/integracoes", troca -> atender(troca, "GET", true, t -> integracoes()));
        servidor.createContext("/acoes-pdv/transacoes/calcular-descontos", troca -> atender(troca, "POST", true, this::calcularDescontos));
    }

    /** The shipped settings, servidor.properties. */
    public static Properties configuracaoPadrao() throws IOException {
        Properties configuracao = new Properties();
        try (InputStream entrada = ServidorMotorDescontos.class.getResourceAsStream("/servidor.properties")) {
            configuracao.load(entrada);
        }
        return configuracao;
    }

    public void iniciar() {
        servidor.start();
    }

    public void parar() {
        servidor.stop(0);
    }

    public String getTokenUrl() {
        return getMotorDescontoUrl() + "/token";
    }

    public String getMotorDescontoUrl() {
        return "http://127.0.0.1:" + servidor.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        Properties configuracao = configuracaoPadrao();
        ServidorMotorDescontos servidor = new ServidorMotorDescontos(configuracao);
        servidor.iniciar();
        System.out.println("Stand-in discount engine listening (Ctrl+C stops it)");
        System.out.println("  token URL:           " + servidor.getTokenUrl());
        System.out.println("  discount engine URL: " + servidor.getMotorDescontoUrl());
        System.out.println("  client id / secret:  " + configuracao.getProperty("clientId") + " / " + configuracao.getProperty("clientSecret"));
        System.out.println("  user / password:     " + configuracao.getProperty("usuario") + " / " + configuracao.getProperty("senha"));
    }

    private void atender(HttpExchange troca, String metodo, boolean exigeToken, Operacao operacao) throws IOException {
        int status = 200;
        JsonNode corpo;
        try {
            if (!troca.getRequestURI().getPath().equals(troca.getHttpContext().getPath())) {
                throw new Recusa(404, "not_found", "Caminho desconhecido: " + troca.getRequestURI().getPath());
            }
            if (!metodo.equals(troca.getRequestMethod())) {
                throw new Recusa(405, "invalid_request", "Use " + metodo);
            }
            if (exigeToken) {
                validarToken(troca.getRequestHeaders().getFirst("Authorization"));
            }
            corpo = operacao.executar(troca);
        } catch (Recusa recusa) {
            status = recusa.status;
            corpo = erro(recusa.erro, recusa.getMessage());
        } catch (IOException | RuntimeException e) {
            status = 400;
            corpo = erro("invalid_request", "Requisição inválida: " + e.getMessage());
        }
        byte[] bytes = JSON.writeValueAsBytes(corpo);
        troca.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        troca.sendResponseHeaders(status, bytes.length);
        try (OutputStream saida = troca.getResponseBody()) {
            saida.write(bytes);
        }
    }

    private void validarToken(String autorizacao) {
        Instant validade = autorizacao != null && autorizacao.startsWith("Bearer ")
                ? tokensAcesso.get(autorizacao.substring("Bearer ".length())) : null;
        if (validade == null || !validade.isAfter(Instant.now())) {
            throw new Recusa(401, "invalid_token", "Token ausente, desconhecido ou expirado");
        }
    }

    /** Token endpoint: the password and refresh_token grants, as a form. */
    private JsonNode emitirToken(HttpExchange troca) throws IOException {
        Map<String, String> formulario = new HashMap<>();
        for (String par : new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int igual = par.indexOf('=');
            if (igual > 0) {
                formulario.put(URLDecoder.decode(par.substring(0, igual), StandardCharsets.UTF_8),
                        URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
            }
        }
        String clientId = configuracao.getProperty("clientId");
        if (!clientId.equals(formulario.get("client_id"))
                || !configuracao.getProperty("clientSecret").equals(formulario.get("client_secret"))) {
            throw new Recusa(401, "invalid_client", "Cliente ou segredo inválido");
        }
        String grant = String.valueOf(formulario.get("grant_type"));
        if (grant.equals("password")) {
            if (!configuracao.getProperty("usuario").equals(formulario.get("username"))
                    || !configuracao.getProperty("senha").equals(formulario.get("password"))) {
                throw new Recusa(400, "invalid_grant", "Usuário ou senha inválidos");
            }
        } else if (grant.equals("refresh_token")) {
            // A refresh token is good once, for the client it was issued to, until it expires.
            TokenRenovacao renovacao = tokensRenovacao.remove(String.valueOf(formulario.get("refresh_token")));
            if (renovacao == null || !renovacao.clientId().equals(clientId) || !renovacao.validade().isAfter(Instant.now())) {
                throw new Recusa(400, "invalid_grant", "Refresh token inválido ou expirado");
            }
        } else {
            throw new Recusa(400, "unsupported_grant_type", "Grant não suportado: " + grant);
        }

        long validadeAcesso = Long.parseLong(configuracao.getProperty("validadeTokenSegundos"));
        long validadeRenovacao = Long.parseLong(configuracao.getProperty("validadeRefreshSegundos"));
        String acesso = UUID.randomUUID().toString();
        String renovacao = UUID.randomUUID().toString();
        tokensAcesso.put(acesso, Instant.now().plusSeconds(validadeAcesso));
        tokensRenovacao.put(renovacao, new TokenRenovacao(clientId, Instant.now().plusSeconds(validadeRenovacao)));

        ObjectNode resposta = JSON.createObjectNode();
        resposta.put("access_token", acesso);
        resposta.put("token_type", "Bearer");
        resposta.put("expires_in", validadeAcesso);
        resposta.put("refresh_token", renovacao);
        resposta.put("refresh_expires_in", validadeRenovacao);
        return resposta;
    }

    /** The integrations named in the promotions file, in the order they first appear. */
    private JsonNode integracoes() {
        Set<String> nomes = new LinkedHashSet<>();
        promocoes.forEach(promocao -> nomes.add(promocao.path("integracao").asText()));
        ArrayNode lista = JSON.createArrayNode();
        nomes.forEach(nome -> lista.addObject().put("nome", nome));
        return lista;
    }

    /**
     * One result per product: the ERP's price, the promotions that apply, and those that still
     * need a payment form or give brindes, as opportunities.
     */
    private JsonNode calcularDescontos(HttpExchange troca) throws IOException {
        JsonNode requisicao = JSON.readTree(troca.getRequestBody());
        Set<String> habilitadas = new HashSet<>();
        requisicao.path("integracoes").path("habilitadas").forEach(nome -> habilitadas.add(nome.asText().toUpperCase()));
        Set<String> bins = new HashSet<>();
        requisicao.path("bins").forEach(bin -> bins.add(bin.asText()));

        ObjectNode resposta = JSON.createObjectNode();
        ArrayNode resultados = resposta.putArray("resultados");
        for (JsonNode produto : requisicao.path("produtos")) {
            String ean = produto.path("ean").asText();
            BigDecimal quantidade = produto.path("quantidade").decimalValue();
            BigDecimal valorBruto = produto.path("valorUnitarioBruto").decimalValue();

            ObjectNode resultado = resultados.addObject();
            resultado.put("ean", ean);
            resultado.put("quantidade", quantidade);
            resultado.put("valorUnitarioBruto", valorBruto);
            BigDecimal valorErp = menosPercentual(valorBruto, produto.path("percentualErp").decimalValue());
            ObjectNode sugeridoErp = resultado.putObject("sugeridoErp");
            sugeridoErp.put("valorUnitarioLiq", valorErp);
            sugeridoErp.put("valorTotal", dinheiro(valorErp.multiply(quantidade)));
            ArrayNode sugeridos = resultado.putArray("sugeridoIntegracoes");
            ArrayNode oportunidades = resultado.putArray("oportunidades");

            for (JsonNode promocao : promocoes) {
                if (!contem(promocao.path("eans"), Set.of(ean))
                        || !habilitadas.contains(promocao.path("integracao").asText().toUpperCase())) {
                    continue;
                }
                ObjectNode desconto = desconto(promocao, valorBruto, quantidade);
                JsonNode formasPagamento = promocao.path("formaPagamento");
                boolean exigeBin = formasPagamento.isArray() && formasPagamento.size() > 0;
                // Applies when its bin is sent, or when it needs no bin and gives no brinde.
                if (exigeBin ? contemBin(formasPagamento, bins) : !promocao.has("brindes")) {
                    sugeridos.add(desconto);
                    continue;
                }
                ObjectNode condicoes = desconto.putObject("condicoes");
                condicoes.put("descricao", promocao.path("descricao").asText());
                if (exigeBin) {
                    condicoes.set("formaPagamento", formasPagamento);
                } else {
                    condicoes.putArray("beneficios").add(promocao.get("brindes"));
                }
                oportunidades.add(desconto);
            }
        }
        return resposta;
    }

    /** The price a promotion gives: a percentage off the gross price, or a fixed unit price. */
    private static ObjectNode desconto(JsonNode promocao, BigDecimal valorBruto, BigDecimal quantidade) {
        ObjectNode desconto = JSON.createObjectNode();
        BigDecimal valorUnitario = valorBruto;
        if ("PRECO_FIXO".equals(promocao.path("tipoPromocao").asText())) {
            valorUnitario = dinheiro(promocao.path("precoFixo").decimalValue());
            desconto.put("precoFixo", valorUnitario);
        } else if (promocao.has("percentualDesconto")) {
            BigDecimal percentual = promocao.path("percentualDesconto").decimalValue();
            valorUnitario = menosPercentual(valorBruto, percentual);
            desconto.put("percentualDesconto", percentual);
        }
        desconto.put("valorUnitarioLiq", dinheiro(valorUnitario));
        desconto.put("valorTotal", dinheiro(valorUnitario.multiply(quantidade)));
        desconto.put("pagarQuantidade", quantidade.intValue());
        ObjectNode dadosPromocao = desconto.putObject("promocao");
        for (String campo : new String[] {"integracaoPromocaoId", "titulo", "descricao", "tipoPromocao", "integracao"}) {
            dadosPromocao.put(campo, promocao.path(campo).asText());
        }
        dadosPromocao.put("chaveCancelamento", UUID.randomUUID().toString());
        return desconto;
    }

    private static boolean contemBin(JsonNode formasPagamento, Set<String> bins) {
        for (JsonNode forma : formasPagamento) {
            if (contem(forma.path("bins"), bins)) {
                return true;
            }
        }
        return false;
    }

    private static boolean contem(JsonNode lista, Set<String> valores) {
        for (JsonNode item : lista) {
            if (valores.contains(item.asText())) {
                return true;
            }
        }
        return false;
    }

    private static BigDecimal menosPercentual(BigDecimal valor, BigDecimal percentual) {
        return dinheiro(valor.multiply(CEM.subtract(percentual)).divide(CEM));
    }

    private static BigDecimal dinheiro(BigDecimal valor) {
        return valor.setScale(2, RoundingMode.HALF_UP);
    }

    private static ObjectNode erro(String erro, String descricao) {
        ObjectNode corpo = JSON.createObjectNode();
        corpo.put("error", erro);
        corpo.put("error_description", descricao);
        return corpo;
    }
}
