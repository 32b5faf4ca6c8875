package br.zenrotec.core.excecao;

/**
 * Erro devolvido pelas camadas do sistema ao chamador, com a mensagem a exibir e, quando houver,
 * a causa original.
 */
public class RetornoException extends Exception {

    public RetornoException(String mensagem) {
        super(mensagem);
    }

    public RetornoException(String mensagem, Throwable causa) {
        super(mensagem, causa);
    }
}
