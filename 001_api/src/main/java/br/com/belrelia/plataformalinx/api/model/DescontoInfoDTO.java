package br.com.belrelia.plataformalinx.api.model;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Discount result for one product line. getValorDesconto and getPercentualDescontoEfetivo both
 * round and store valorTotalComDesconto, so reading them changes this object.
 */
public class DescontoInfoDTO {

	/**
	 * Código EAN do produto associado a este bloco de calculo de desconto.
	 */
	private String ean;

	/**
	 * Nome do Produto.
	 */
	private String nomeProduto;

	/**
	 * Fabricante do Produto.
	 */
	private String fabricante;

	/**
	 * Quantidade original do produto
	 */
	private int quantidadeOriginal;
	private int quantidadeAut;

	/**
	 * Valor bruto unitario original (1 unidade do item)
	 */
	private BigDecimal valorUnitarioBrutoOriginal = BigDecimal.ZERO;

	/**
	 * Indica se de acordo com as condições informadas, é possivel aplicar o
	 * desconto.
	 */
	private boolean temDesconto;

	/**
	 * Valor sugerido liquido do item, de acordo com a promoção e as condições
	 * informadas. Valor unitario (1 unidade do item)
	 */
	private BigDecimal valorUnitarioComDesconto = BigDecimal.ZERO;
	/**
	 * Total actually paid for the line. The discount getters round it in place with customRound2,
	 * and null becomes zero. The rounding is stable, so repeated calls give the same value.
	 */
	private BigDecimal valorTotalComDesconto = BigDecimal.ZERO;
	private BigDecimal valorTotalItemComDesconto = BigDecimal.ZERO;
	private BigDecimal valorTotalSugeridoErp = BigDecimal.ZERO;

	/**
	 * Porcentagem de desconto da promoção.
	 */
	private BigDecimal percentualDesconto;

	/**
	 * Preço fixo da promoção
	 */
	private BigDecimal precoFixo;
	/**
	 * Desconto fixo da promoção
	 */
	private BigDecimal descontoFixo;

	/**
	 * Quantidade a pagar da promoção
	 */
	private Integer pagarQuantidade;

	/**
	 * ID único da promoção
	 */
	private String integracaoPromocaoId;

	/**
	 * Titulo da promoação
	 */
	private String tituloPromocao;

	/**
	 * Descricao da promoção
	 */
	private String descricaoPromocao;

	/**
	 * Tipo de promoção, ex: PRECO_FIXO
	 */
	private String tipoPromocao;

	/**
	 * Código da integração
	 */
	private String integracao;

	/**
	 * Chave para cancelamento do desconto.
	 */
	private String chaveCancelamento;

	/**
	 * Total líquido Itec anterior.
	 */
	private BigDecimal valorTotalLiqItecAnterior = BigDecimal.ZERO;
	/**
	 * Total líquido Plataforma Linx.
	 */
	private BigDecimal valorTotalLiqPlataformaLinx = BigDecimal.ZERO;
	/**
	 * Indica se o desconto Itec é melhor
	 */
	private boolean descontoItecMelhor;

	// Getters e Setters
	public String getEan() {
		return ean;
	}

	public void setEan(String ean) {
		this.ean = ean;
	}

	public String getNomeProduto() {
		return nomeProduto;
	}

	public void setNomeProduto(String nomeProduto) {
		this.nomeProduto = nomeProduto;
	}
	public String getFabricante() {
		return fabricante;
	}

	public void setFabricante(String fabricante) {
		this.fabricante = fabricante;
	}

	public int getQuantidadeOriginal() {
		return quantidadeOriginal;
	}

	public void setQuantidadeOriginal(int quantidadeOriginal) {
		this.quantidadeOriginal = quantidadeOriginal;
	}

	public int getQuantidadeAut() {
		return quantidadeAut;
	}

	public void setQuantidadeAut(int quantidadeAut) {
		this.quantidadeAut = quantidadeAut;
	}
	public BigDecimal getValorUnitarioBrutoOriginal() {
		return valorUnitarioBrutoOriginal;
	}

	public void setValorUnitarioBrutoOriginal(BigDecimal valorUnitarioBrutoOriginal) {
		this.valorUnitarioBrutoOriginal = valorUnitarioBrutoOriginal;
	}

	public boolean isTemDesconto() {
		return temDesconto;
	}

	public void setTemDesconto(boolean temDesconto) {
		this.temDesconto = temDesconto;
	}

	public BigDecimal getValorUnitarioComDesconto() {
		return valorUnitarioComDesconto;
	}

	public void setValorUnitarioComDesconto(BigDecimal valorUnitarioComDesconto) {
		this.valorUnitarioComDesconto = valorUnitarioComDesconto;
	}
	public BigDecimal getValorTotalComDesconto() {
		return valorTotalComDesconto;
	}

	public void setValorTotalComDesconto(BigDecimal valorTotalComDesconto) {
		this.valorTotalComDesconto = valorTotalComDesconto;
	}
	public BigDecimal getValorTotalItemComDesconto() {
		return valorTotalItemComDesconto;
	}

	public void setValorTotalItemComDesconto(BigDecimal valorTotalItemComDesconto) {
		this.valorTotalItemComDesconto = valorTotalItemComDesconto;
	}

	public BigDecimal getValorTotalSugeridoErp() {
		return valorTotalSugeridoErp;
	}

	public void setValorTotalSugeridoErp(BigDecimal valorTotalSugeridoErp) {
		this.valorTotalSugeridoErp = valorTotalSugeridoErp;
	}
	

	public BigDecimal getPercentualDesconto() {
		return percentualDesconto;
	}

	public void setPercentualDesconto(BigDecimal percentualDesconto) {
		this.percentualDesconto = percentualDesconto;
	}

	public BigDecimal getPrecoFixo() {
		return precoFixo;
	}

	public void setPrecoFixo(BigDecimal precoFixo) {
		this.precoFixo = precoFixo;
	}

	public BigDecimal getDescontoFixo() {
		return descontoFixo;
	}

	public void setDescontoFixo(BigDecimal descontoFixo) {
		this.descontoFixo = descontoFixo;
	}

	public Integer getPagarQuantidade() {
		return pagarQuantidade;
	}

	public void setPagarQuantidade(Integer pagarQuantidade) {
		this.pagarQuantidade = pagarQuantidade;
	}
	
	public String getIntegracaoPromocaoId() {
		return integracaoPromocaoId;
	}

	public void setIntegracaoPromocaoId(String integracaoPromocaoId) {
		this.integracaoPromocaoId = integracaoPromocaoId;
	}

	public String getTituloPromocao() {
		return tituloPromocao;
	}

	public void setTituloPromocao(String tituloPromocao) {
		this.tituloPromocao = tituloPromocao;
	}

	public String getDescricaoPromocao() {
		return descricaoPromocao;
	}

	public void setDescricaoPromocao(String descricaoPromocao) {
		this.descricaoPromocao = descricaoPromocao;
	}

	public String getTipoPromocao() {
		return tipoPromocao;
	}

	public void setTipoPromocao(String tipoPromocao) {
		this.tipoPromocao = tipoPromocao;
	}

	public String getIntegracao() {
		return integracao;
	}

	public void setIntegracao(String integracao) {
		this.integracao = integracao;
	}

	public String getChaveCancelamento() {
		return chaveCancelamento;
	}

	public void setChaveCancelamento(String chaveCancelamento) {
		this.chaveCancelamento = chaveCancelamento;
	}

	public BigDecimal getValorTotalLiqItecAnterior() {
		return valorTotalLiqItecAnterior;
	}
	public void setValorTotalLiqItecAnterior(BigDecimal valorTotalLiqItecAnterior) {
		this.valorTotalLiqItecAnterior = valorTotalLiqItecAnterior;
	}
	public BigDecimal getValorTotalLiqPlataformaLinx() {
		return valorTotalLiqPlataformaLinx;
	}
	public void setValorTotalLiqPlataformaLinx(BigDecimal valorTotalLiqPlataformaLinx) {
		this.valorTotalLiqPlataformaLinx = valorTotalLiqPlataformaLinx;
	}
	
	public boolean isDescontoItecMelhor() {
		return descontoItecMelhor;
	}

	public void setDescontoItecMelhor(boolean descontoItecMelhor) {
		this.descontoItecMelhor = descontoItecMelhor;
	}

	/**
	 * Calcula o valor total do desconto: quantidadeOriginal × valorUnitarioBrutoOriginal
	 * menos valorTotalComDesconto (arredondado com customRound2), nunca negativo.
	 */
	public BigDecimal getValorDesconto() {
		// Returns before any rounding, so with temDesconto false valorTotalComDesconto is left as
		// set. Past this point valorUnitarioBrutoOriginal must not be null.
		if (!this.temDesconto) {
			return BigDecimal.ZERO;
		}
		
		// Quantidade original comprada pelo cliente
		int qtdOriginal = this.quantidadeOriginal;
		
		// Quantidade que o cliente precisa PAGAR (pode ser menor se houver "pagarQuantidade")
		// Se não há "pagarQuantidade", cliente paga pela quantidade original
		int qtdPagar = this.pagarQuantidade != null ? this.pagarQuantidade : this.quantidadeOriginal;
		
		// Valor total original = quantidade original × preço unitário bruto
		BigDecimal valorTotalBruto = this.valorUnitarioBrutoOriginal
				.multiply(BigDecimal.valueOf(qtdOriginal));
		
		// Arredonda e grava o valor total com desconto antes de usá-lo
		this.valorTotalComDesconto = customRound2(this.valorTotalComDesconto);
		// Local copy, so the PRECO_FIXO addition below changes only the figure used here and not
		// the stored total.
		BigDecimal valorTotalComDesconto = this.valorTotalComDesconto;
		
		// PRECO_FIXO: as unidades além de qtdPagar são somadas pelo preço bruto
		if ("PRECO_FIXO".equalsIgnoreCase(this.tipoPromocao) && qtdOriginal > qtdPagar) {
			// Example: unit price 10.00, quantidadeOriginal 3, pagarQuantidade 2 and a discounted
			// total of 15.00. Gross is 30.00, paid is 15.00 + 10.00 = 25.00, and the discount is
			// 5.00. The type check ignores case and is false for a null tipoPromocao.
			valorTotalComDesconto = valorTotalComDesconto.add(
					this.valorUnitarioBrutoOriginal.multiply(BigDecimal.valueOf(qtdOriginal - qtdPagar))
			);
		}
		
		// Desconto = valor total bruto - valor total que o cliente paga
		BigDecimal desconto = valorTotalBruto.subtract(valorTotalComDesconto);
		
		// Clamped: a paid total above the gross total gives zero, never a negative discount.
		return desconto.max(BigDecimal.ZERO);
	}
	
	/**
	 * Calcula o percentual de desconto real baseado na economia total
	 * 
	 * Fórmula: (Desconto Real ÷ Valor Total Original) × 100
	 * 
	 * @return percentual de desconto efetivo
	 */
	public BigDecimal getPercentualDescontoEfetivo() {
		// Zero when there is no discount or the unit price or quantity is not positive, which also
		// keeps the division below from dividing by zero. The unit price must not be null.
		if (!this.temDesconto || this.valorUnitarioBrutoOriginal.compareTo(BigDecimal.ZERO) <= 0 || this.quantidadeOriginal <= 0) {
			return BigDecimal.ZERO;
		}
		
		// Quantidade original comprada pelo cliente
		int qtdOriginal = this.quantidadeOriginal;
		
		// Quantidade que o cliente precisa PAGAR (pode ser menor se houver "pagarQuantidade")
		int qtdPagar = this.pagarQuantidade != null ? this.pagarQuantidade : this.quantidadeOriginal;
		
		// Valor total original = quantidade × preço unitário bruto
		BigDecimal valorTotalBruto = this.valorUnitarioBrutoOriginal
				.multiply(BigDecimal.valueOf(qtdOriginal));
		
		// Arredonda e grava o valor total com desconto antes de usá-lo
		this.valorTotalComDesconto = customRound2(this.valorTotalComDesconto);
		// These steps must match getValorDesconto one for one, or the percentage and the amount
		// will disagree.
		BigDecimal valorTotalComDesconto = this.valorTotalComDesconto;
		
		// Se for tipo PRECO_FIXO com cobrança diferenciada, aplicar a mesma lógica
		if ("PRECO_FIXO".equalsIgnoreCase(this.tipoPromocao) && qtdOriginal > qtdPagar) {
			valorTotalComDesconto = valorTotalComDesconto.add(
					this.valorUnitarioBrutoOriginal.multiply(BigDecimal.valueOf(qtdOriginal - qtdPagar))
			);
		}
		
		// Se valor total é zero ou negativo, não há desconto
		if (valorTotalBruto.compareTo(BigDecimal.ZERO) <= 0) {
			return BigDecimal.ZERO;
		}
		
		// Desconto total (economia total do cliente)
		BigDecimal desconto = valorTotalBruto.subtract(valorTotalComDesconto);
		
		// Percentual = (desconto ÷ valor total) × 100
		BigDecimal percentual = desconto
				.divide(valorTotalBruto, 10, RoundingMode.HALF_UP)
				.multiply(BigDecimal.valueOf(100));
		
		// Scale 10 and not clamped. With the example from getValorDesconto, 5.00 ÷ 30.00 =
		// 0.1666666667, and times 100 that is 16.6666666700. A paid total above the gross total
		// gives a negative percentage.
		return percentual;
	}
	
	/**
	 * Round2 personalizado: trunca para 2 casas decimais e soma 0,01 quando
	 * a terceira casa decimal (milésimos) é ≥ 6. O sinal é preservado.
	 * 
	 * Exemplos:
	 * - 3,356 → 3,36
	 * - 3,355 → 3,35
	 */
	public static BigDecimal customRound2(BigDecimal valorBruto) {
		// Only the thousandths digit decides: 3.3559 has digit 5 and gives 3.35, while 3.356 gives
		// 3.36. The work is done on the absolute value, so -3.356 gives -3.36. The sign is 1.0 or
		// -1.0, so the result has scale 3 (3.360) and equals against 3.36 is false; compare with
		// compareTo. Null gives zero.
		if (valorBruto == null) {
			return BigDecimal.ZERO;
		}
		
		// Extrair o sinal (1.0, -1.0, ou 0.0)
		BigDecimal sinal = BigDecimal.valueOf(Math.signum(valorBruto.doubleValue()));
		
		// Converter para valor absoluto para processamento matemático
		BigDecimal valorAbs = valorBruto.abs();
		
		// Dígito dos milésimos
		int digitoMilesimos = (int) ((valorAbs.multiply(BigDecimal.valueOf(1000L)))
								.setScale(0, RoundingMode.FLOOR)
								.longValue() % 10L);

		
		// Truncar para centésimos (2 casas decimais) usando FLOOR
		valorAbs = valorAbs.multiply(BigDecimal.valueOf(100L))
				.setScale(0, RoundingMode.FLOOR)			
				.divide(BigDecimal.valueOf(100L), 2, RoundingMode.FLOOR);
		
		
		// Se digitoMilesimos >= 6, arredonda CASAS DECIMAIS para +0,01
		if (digitoMilesimos >= 6) {
			// valueOf(double) goes through the double's string form, so this adds exactly 0.01 at
			// scale 2. For example, 3.399 becomes 3.39 + 0.01 = 3.40.
			valorAbs = valorAbs.add(BigDecimal.valueOf(0.01));
		}
		
		// Aplicar o sinal de volta
		return sinal.multiply(valorAbs);
	}

}
