/*
 * Shows a modal dialog built from a map of per-EAN discounts and a list of opportunities. It lays
 * out three tables (discounted products, distinct payment forms with a checkbox column, and gift
 * products deduplicated by EAN) above a row of benefit cards. The constructor builds the Swing
 * tree and installs the table models, then loads the gifts, payment forms and cards before
 * attaching the checkbox listener and the F2 shortcut. Ticking or clearing a payment-form checkbox
 * sends the checked bins to the recalculation listener on a SwingWorker behind a wait screen. The
 * result replaces dadosDesconto, oportunidades and binsJaSelecionados, and atualizarTodasAsGrids
 * rebuilds every table and card from those fields. The title-bar close does nothing, so the dialog
 * ends through the confirm button or F2, after which callers read isRetornaTelaProduto and
 * getBinsSelecionados.
 */
package br.com.belrelia.plataformalinx.api.view;

import br.com.belrelia.plataformalinx.api.model.DescontoFormaPagamentoDTO;
import br.com.belrelia.plataformalinx.api.model.DescontoInfoDTO;
import br.com.belrelia.plataformalinx.api.model.FormaPagamentoInfoDTO;
import br.com.belrelia.plataformalinx.api.model.OportunidadeInfoDTO;
import br.com.belrelia.plataformalinx.api.model.ProdutoEstoqueDTO;
import br.com.belrelia.plataformalinx.api.response.CalcularDescontosResponse;
import br.com.belrelia.plataformalinx.api.util.DescTableOrcamentoItem;
import br.com.belrelia.plataformalinx.api.util.DescontoFormaPagamentoTableModel;
import br.com.belrelia.plataformalinx.api.util.ProdutoEstoqueTableModel;
import br.com.belrelia.plataformalinx.api.util.UtilTable;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.LineBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Dialog modal para exibição dos descontos das integrações.
 *
 * Exibe: 1. Descontos dos produtos; 2. Descontos pela forma de pagamento, com
 * seleção múltipla via checkbox na primeira coluna; 3. Cards de benefícios
 * (descricaoBeneficio e produtosBeneficios); 4. Produtos brinde.
 *
 * Quando formas de pagamento são selecionadas/desmarcadas, o listener de
 * recálculo é acionado e as tabelas são recarregadas com o resultado.
 * F2 finaliza o diálogo.
 */
public class FrmPlataformaLinxDescontos extends JDialog {

    private Button selectedButton;

    /**
     * Set to true only in jButtonConfirmarActionPerformed, so it stays false if the dialog is
     * disposed by any other path.
     */
    private boolean retornaTelaProduto = false;

    /**
     * Keyed by EAN: isTemDescontoItecMelhor matches these keys against each opportunity's EAN. A
     * recalculation replaces it only when its result carries a non-null map; otherwise the old map
     * is kept.
     */
    private Map<String, DescontoInfoDTO> dadosDesconto;

    /**
     * May be null; in that case the loaders return early and the benefits area shows its empty
     * label. A recalculation replaces it only when its result brings a non-null list.
     */
    private List<OportunidadeInfoDTO> oportunidades;

    /**
     * Holds every distinct payment form loaded into the table, checked or not, one per
     * tipoPagamento and descricao pair. Each carregarFormasPagamento run that finds opportunities
     * clears and refills it.
     */
    private List<FormaPagamentoInfoDTO> formasPagamentoSelecionadas;
    /**
     * Created once in the constructor and kept for the dialog's whole life. Refreshes clear and
     * refill it rather than replace it, so the listener attached in
     * setupFormaPagamentoTableListener stays in place.
     */
    private DescontoFormaPagamentoTableModel formaPagamentoTableModel;
    /**
     * Never null after construction. Replaced after each recalculation by the bins then selected.
     */
    private List<String> binsJaSelecionados;

    // Listener para notificar quando formas de pagamento são selecionadas/deselecionadas
    private RecalculoDescontosListener recalculoListener;

   
    /**
     * Delegates with no opportunities and no preselected bins, so the gift and payment tables stay
     * empty and the benefits area shows its empty label.
     */
    public FrmPlataformaLinxDescontos(Window janelaPai, Map<String, DescontoInfoDTO> dadosDesconto) {
        this(janelaPai, dadosDesconto, null, null);
    }

    /**
     * Delegates with no preselected bins, so every payment-form checkbox starts unchecked.
     */
    public FrmPlataformaLinxDescontos(Window janelaPai, Map<String, DescontoInfoDTO> dadosDesconto, List<OportunidadeInfoDTO> oportunidades) {
        this(janelaPai, dadosDesconto, oportunidades, null);
    }

    /**
     * dadosDesconto must be non-null, because its values are copied into the product table without
     * a check; oportunidades and binsJaSelecionados may be null. APPLICATION_MODAL makes the
     * caller's setVisible(true) block until the dialog is disposed.
     */
    public FrmPlataformaLinxDescontos(Window janelaPai, Map<String, DescontoInfoDTO> dadosDesconto, List<OportunidadeInfoDTO> oportunidades, List<String> binsJaSelecionados) {
        super(janelaPai, Dialog.ModalityType.APPLICATION_MODAL);
        this.dadosDesconto = dadosDesconto;
        this.oportunidades = oportunidades;
        this.formasPagamentoSelecionadas = new ArrayList<>();
        this.binsJaSelecionados = binsJaSelecionados != null ? binsJaSelecionados : new ArrayList<>();
        // Must run first, because every later step works on the tables, panels and button it
        // creates.
        initComponents();
        
        
        // Reverses the disabled, unfocusable settings that initComponents gave this pane; the
        // product and gift panes keep them.
        jScrollPane11.setEnabled(true);
        jScrollPane11.setFocusable(true);
        jScrollPane11.setRequestFocusEnabled(true);

        
        // Replaces the DISPOSE_ON_CLOSE set in initComponents, so the title-bar close does
        // nothing. Within this class, only jButtonConfirmar disposes the dialog, whether by click
        // or by F2.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // A null argument centers the dialog on the screen.
        setLocationRelativeTo(null);

        // Preencher tabela de orçamento
        DescTableOrcamentoItem model = new DescTableOrcamentoItem();
        // Copies the map values into a new list, so the product rows follow the map's iteration
        // order.
        model.addList(new ArrayList<>(dadosDesconto.values()));
        jtblDescProdutos.setModel(model);
        UtilTable.renderWidth(jtblDescProdutos, new int[]{100, 300, 100, 70, 100, 60, 150, 250, 80});

        
        // Renderizadores de melhor preço nas colunas 4 e 3
        
        try {
            // Columns 3 and 4 are looked up by index, so the model must expose at least five
            // columns. If it has fewer, getColumn throws and the catch leaves the default
            // renderers in place.
            jtblDescProdutos.getColumnModel().getColumn(4).setCellRenderer(new BestPriceRenderer(4, false));
            jtblDescProdutos.getColumnModel().getColumn(3).setCellRenderer(new BestPriceRenderer(3, true));
        } catch (Exception e) {
       
        }

        // Preencher tabela de brindes
        ProdutoEstoqueTableModel modelBrindes = new ProdutoEstoqueTableModel();
        // Starts empty. carregarProdutosBrindes later fills it by casting getModel(), so this
        // setModel must come before that call.
        jtblDescProdutosBrindes.setModel(modelBrindes);
        UtilTable.renderWidth(jtblDescProdutosBrindes, new int[]{100, 300, 100, 60});

        // Preencher tabela de formas de pagamento
        formaPagamentoTableModel = new DescontoFormaPagamentoTableModel();
        jtblDescProdutosPagamento.setModel(formaPagamentoTableModel);
        // The narrow first width is for column 0, which holds the checkbox.
        UtilTable.renderWidth(jtblDescProdutosPagamento, new int[]{40, 110, 800});

        // Editor com checkbox na primeira coluna
        JCheckBox checkBox = new JCheckBox();
        checkBox.setHorizontalAlignment(SwingConstants.CENTER);
        // A checkbox editor on column 0 lets a click change the cell value; the listener installed
        // below reacts only to column-0 update events from this model.
        jtblDescProdutosPagamento.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(checkBox));
        


        // Carregar dados das oportunidades se disponíveis
        carregarProdutosBrindes();
        // Reads binsJaSelecionados to pre-check rows, which is where the bins passed to the
        // constructor take effect.
        carregarFormasPagamento();

        // Runs after initComponents has packed the dialog, so jPanelBeneficio may already have a
        // width for the card-width formula; while that width is still 0, the formula uses 980
        // instead.
        criarCardsBeneficios();

        // Configurar listener para mudanças na seleção da tabela de formas de pagamento
        setupFormaPagamentoTableListener();

        // Styles the confirm button and binds F2 on the root pane through createButtons. Any
        // exception is printed and the dialog still opens.
        initForm();

        // Impede que as tabelas consumam o F2
        KeyStroke f2Key = KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0);
        // JTable binds F2 to start editing in this same input map, which would consume the key
        // before the window-level binding sees it. Mapping F2 to an action name with no action
        // lets the press fall through to the root pane's F2 shortcut.
        jtblDescProdutos.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(f2Key, "none");
        jtblDescProdutosPagamento.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(f2Key, "none");
        jtblDescProdutosBrindes.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(f2Key, "none");

        // Requests focus for the dialog itself, so the keyboard does not start inside a table
        // cell. F2 works either way through the WHEN_IN_FOCUSED_WINDOW binding.
        this.setFocusable(true);
        this.requestFocusInWindow();
    }

    /**
     * Must be set before the user ticks a checkbox. With no listener, a tick changes the table row
     * only and no recalculation runs.
     */
    public void setRecalculoDescontosListener(RecalculoDescontosListener listener) {
        this.recalculoListener = listener;
    }

    /**
     * True only after the dialog closed through the confirm button or F2.
     */
    public boolean isRetornaTelaProduto() {
        return retornaTelaProduto;
    }

    
    /**
     * Reads the current checkbox state from the table model, so after the dialog closes it
     * reflects the last ticks, not necessarily the bins the last recalculation used. The
     * empty-list branch covers a null model, which cannot occur once the constructor has returned.
     */
    public List<String> getBinsSelecionados() {
        if (formaPagamentoTableModel != null) {
            return formaPagamentoTableModel.getBinsSelecionados();
        }
        return new ArrayList<>();
    }

  
    /**
     * Works in two steps. It first collects the EAN keys whose discount is flagged
     * descontoItecMelhor, then looks for an opportunity on one of those EANs that needs a card
     * bin, through either a non-empty binsRequeridos or a payment form with a non-empty bins list.
     * Example: keys {A, B} with only B flagged, plus an opportunity for B whose one payment form
     * has bins [X], gives true. The same opportunity with empty bins everywhere gives false. Null
     * or empty inputs give false.
     */
    public boolean isTemDescontoItecMelhor() {
        if (dadosDesconto == null || dadosDesconto.isEmpty() || oportunidades == null) {
            return false;
        }

        Set<String> eansComDescontoItecMelhor = dadosDesconto.entrySet().stream()
                .filter(entry -> entry.getValue().isDescontoItecMelhor())
                .map(Map.Entry::getKey)
                .collect(Collectors.toSet());

        if (eansComDescontoItecMelhor.isEmpty()) {
            return false;
        }

        return oportunidades.stream()
                .anyMatch(opt -> opt.getEan() != null
                && eansComDescontoItecMelhor.contains(opt.getEan())
                && ((opt.getBinsRequeridos() != null && !opt.getBinsRequeridos().isEmpty())
                || (opt.getFormasPagamento() != null && opt.getFormasPagamento().stream()
                .anyMatch(fp -> fp.getBins() != null && !fp.getBins().isEmpty()))));
    }

    /**
     * Adds one gift row per distinct EAN across all opportunities, keeping the first opportunity
     * that lists that EAN; entries with a null EAN are skipped. Rows are appended to whatever the
     * gift model already holds, so a refresh must install a fresh model first, as
     * atualizarTodasAsGrids does.
     */
    private void carregarProdutosBrindes() {
        if (oportunidades == null || oportunidades.isEmpty()) {
            return;
        }

        // The cast assumes a ProdutoEstoqueTableModel is already installed, by the constructor or
        // by atualizarTodasAsGrids. The placeholder DefaultTableModel from initComponents would
        // throw ClassCastException here.
        ProdutoEstoqueTableModel modelBrindes = (ProdutoEstoqueTableModel) jtblDescProdutosBrindes.getModel();

        // Usar Set para evitar EANs duplicados
        Set<String> eansAdicionados = new HashSet<>();

        for (OportunidadeInfoDTO opt : oportunidades) {
            // Adicionar produtos brinde usando o campo produtosBrindes
            if (opt.getProdutosBrindes() != null) {
                for (CalcularDescontosResponse.ProdutoCondicaoResponse prod : opt.getProdutosBrindes()) {
                    String ean = prod.getEan();

                    // Verificar se o EAN já foi adicionado
                    if (ean != null && !eansAdicionados.contains(ean)) {
                        ProdutoEstoqueDTO dto = new ProdutoEstoqueDTO();
                        dto.setEan(ean);
                        // Missing fields get display defaults: a dash for the name, a fixed
                        // integration name, and zero stock.
                        dto.setNomeProduto(prod.getNome() != null ? prod.getNome() : "-");
                        dto.setIntegracao(opt.getIntegracao() != null ? opt.getIntegracao() : "ScannTech");
                        dto.setEstoque(prod.getEstoque() != null ? prod.getEstoque() : BigDecimal.ZERO);
                        modelBrindes.add(dto);

                        // Adicionar o EAN ao Set para evitar duplicatas
                        eansAdicionados.add(ean);
                    }
                }
            }
        }

    }

    /**
     * Returns before touching anything when there are no opportunities. In that case
     * formasPagamentoSelecionadas and the checkbox-disabling flag keep their previous values, and
     * the table rows are not cleared here; refreshing callers clear the model themselves first.
     */
    private void carregarFormasPagamento() {
        if (oportunidades == null || oportunidades.isEmpty()) {
            return;
        }

        // Limpar lista de formas selecionadas
        formasPagamentoSelecionadas.clear();
        
        // Criar chaves únicas para formas de pagamento já adicionadas (tipoPagamento + descricao)
        Set<String> chavesFormasPagamento = new HashSet<>();

        for (OportunidadeInfoDTO opt : oportunidades) {
            if (opt.getFormasPagamento() != null) {
                for (FormaPagamentoInfoDTO formaPagamento : opt.getFormasPagamento()) {
                    // Criar chave única: tipoPagamento_descricao
                    String chave = formaPagamento.getTipoPagamento() + "_" + formaPagamento.getDescricao();
                    
                    // Só adicionar se a chave ainda não existe
                    if (!chavesFormasPagamento.contains(chave)) {
                        // Armazenar na lista de formas de pagamento
                        formasPagamentoSelecionadas.add(formaPagamento);
                        chavesFormasPagamento.add(chave);
                        
                        DescontoFormaPagamentoDTO dto = new DescontoFormaPagamentoDTO();

                        // Verificar se esta forma de pagamento tem bins que já foram selecionados
                        boolean selecionado = false;
                        // A row starts checked when any of its bins is in binsJaSelecionados.
                        // Example: binsJaSelecionados [A] and a form with bins [A, B] give a
                        // checked row, while a form with bins [C] or null bins stays unchecked.
                        // After a recalculation, this restores the ticks the user had made.
                        if (binsJaSelecionados != null && !binsJaSelecionados.isEmpty()
                                && formaPagamento.getBins() != null) {
                            // Verificar se algum bin desta forma de pagamento já foi selecionado
                            selecionado = formaPagamento.getBins().stream()
                                    .anyMatch(bin -> binsJaSelecionados.contains(bin));
                        }

                        // Definir se o checkbox deve estar marcado
                        dto.setSelecionado(selecionado);
                        
                        // Usar o tipo de pagamento formatado
                        String descricaoFormatada = formaPagamento.getTipoPagamentoFormatado();
                        dto.setTipo(descricaoFormatada);
                        
                        // Mensagem exibida na tabela
                        String mensagem = "Utilize a forma de pagamento Tipo: [" + formaPagamento.getTipoPagamento() + 
                                        "] Descrição: [" + formaPagamento.getDescricao() + "]";
                        dto.setDescricao(mensagem);
                        
                        // Armazenar os bins na estrutura dedicada
                        dto.setBins(formaPagamento.getBins());

                        formaPagamentoTableModel.add(dto);
                    }
                }
            }
        }
        
        // Verificar se há desconto ITEC_MELHOR e desabilitar checkboxes de bins
        boolean temDescontoItecMelhor = dadosDesconto != null && 
                                      !dadosDesconto.isEmpty() && 
                                      dadosDesconto.values().stream()
                                              .anyMatch(DescontoInfoDTO::isDescontoItecMelhor);
        // Unlike isTemDescontoItecMelhor, this flag is true as soon as any discount is flagged
        // descontoItecMelhor, whatever bins the opportunities carry.
        formaPagamentoTableModel.setDesabilitarCheckboxBins(temDescontoItecMelhor);
        
       
    }

    /**
     * Rebuilds the benefits area from scratch. removeAll and the BorderLayout replace the
     * GroupLayout placeholder from initComponents, so calling it again after a recalculation
     * leaves no old cards behind.
     */
    private void criarCardsBeneficios() {
        jPanelBeneficio.removeAll();
        jPanelBeneficio.setLayout(new BorderLayout());

        // Null or empty opportunities show one centered label instead of cards.
        if (oportunidades == null || oportunidades.isEmpty()) {
            JLabel lblSemBeneficios = new JLabel("Nenhum benefício disponível");
            lblSemBeneficios.setFont(new Font("Arial", Font.PLAIN, 16));
            lblSemBeneficios.setForeground(new Color(65, 30, 90));
            lblSemBeneficios.setHorizontalAlignment(SwingConstants.CENTER);
            jPanelBeneficio.add(lblSemBeneficios, BorderLayout.CENTER);
            jPanelBeneficio.revalidate();
            jPanelBeneficio.repaint();
            return;
        }

        // Container para conter os cards na horizontal
        JPanel cardsContainer = new JPanel();
        // FlowLayout places the cards left to right with 5-pixel gaps. The vertical bar is turned
        // off below, so any overflow scrolls horizontally.
        cardsContainer.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
        cardsContainer.setBackground(Color.WHITE);

        // Agrupar oportunidades por promoção para evitar cards duplicados
        // Usar integracaoPromocaoId ou tituloPromocao como chave
        Map<String, OportunidadeInfoDTO> oportunidadesUnicas = oportunidades.stream()
                .collect(Collectors.toMap(
                        opt -> opt.getIntegracaoPromocaoId() != null 
                                ? opt.getIntegracaoPromocaoId() 
                                : opt.getTituloPromocao(),
                        opt -> opt,
                        (existing, replacement) -> existing // Manter o primeiro encontrado
                ));

        // Largura de cada card, entre 280 e 400 (para exibição horizontal)
        int larguraCard = Math.max(280, Math.min(400, ((jPanelBeneficio.getWidth() > 0 ? jPanelBeneficio.getWidth() : 980) - 50) / Math.max(1, Math.min(3, oportunidadesUnicas.size()))));

        // Criar um card para cada oportunidade única
        for (OportunidadeInfoDTO opt : oportunidadesUnicas.values()) {
            // larguraCard, computed above, is the panel width minus 50, shared among up to three
            // cards and clamped to the range 280 to 400. Before layout the width reads 0 and 980
            // is used instead: 1 promotion gives 930, clamped to 400; 2 give 465, clamped to 400;
            // 3 or more give 310. With a 600-wide panel and 3 promotions, 550/3 = 183 is raised to
            // 280.
            JPanel cardBeneficio = criarCardBeneficio(opt, larguraCard);
            // Cards are added in the map's iteration order. The map keeps the first opportunity
            // per integracaoPromocaoId, or per tituloPromocao when the id is null, and
            // Collectors.toMap gives no order guarantee, so cards need not follow the order of
            // oportunidades.
            cardsContainer.add(cardBeneficio);
        }

        // Adicionar JScrollPane para permitir scroll horizontal se necessário
        JScrollPane scrollPane = new JScrollPane(cardsContainer);
        scrollPane.setBorder(null);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // There is never a vertical bar, so the 150-pixel cards must fit within the panel's
        // height.
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);

        jPanelBeneficio.add(scrollPane, BorderLayout.CENTER);
        jPanelBeneficio.revalidate();
        jPanelBeneficio.repaint();
    }

    /**
     * Builds one card with a preferred height of 150 pixels: a wrapping title and the benefit text
     * on top, and below them up to five benefited products as "EAN - name" lines in a scrollable
     * list. larguraCard sets the card's width and, minus 30, the title's HTML wrap width; a
     * 310-wide card wraps its title at 280.
     */
    private JPanel criarCardBeneficio(OportunidadeInfoDTO opt, int larguraCard) {
        JPanel card = new JPanel();
        card.setLayout(new BorderLayout(0, 5));
        card.setPreferredSize(new Dimension(larguraCard, 150));
        card.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1));
        card.setBackground(Color.WHITE);

        // Título fixo "Benefícios para o consumidor"
        // Usar texto HTML para quebrar linha se necessário
        String textoTitulo = "Benefícios para o consumidor";
        int larguraMaxTitulo = larguraCard - 30; // Considerando padding
        // The HTML div width makes the JLabel wrap the title inside the card instead of widening
        // past it.
        String tituloHtml = "<html><div style='width: " + larguraMaxTitulo + "px'>" + textoTitulo + "</div></html>";
        JLabel lblTitulo = new JLabel(tituloHtml);
        lblTitulo.setFont(new Font("Arial", Font.BOLD, 14));
        lblTitulo.setForeground(new Color(65, 30, 90));
        lblTitulo.setBorder(BorderFactory.createEmptyBorder(5, 10, 0, 10));

        // Texto descritivo - descricaoBeneficio
        JTextArea txtDescricao = new JTextArea(opt.getDescricaoBeneficio());
        txtDescricao.setFont(new Font("Arial", Font.PLAIN, 12));
        txtDescricao.setForeground(Color.BLACK);
        txtDescricao.setBackground(Color.WHITE);
        txtDescricao.setLineWrap(true);
        txtDescricao.setWrapStyleWord(true);
        txtDescricao.setEditable(false);
        txtDescricao.setFocusable(false);
        txtDescricao.setBorder(BorderFactory.createEmptyBorder(0, 10, 5, 10));
        // Three rows set the preferred height of the description, which wraps at word boundaries.
        txtDescricao.setRows(3);

        // Lista de produtos beneficiados - produtosBeneficios
        DefaultListModel<String> listModel = new DefaultListModel<>();
        if (opt.getProdutosBeneficios() != null && !opt.getProdutosBeneficios().isEmpty()) {
            // Example: 8 products give five "EAN - name" lines followed by "... e mais 3
            // produtos", while exactly 5 give five lines with no tail. A null EAN or name prints
            // as empty text.
            int maxProdutos = 5; // Limitar a 5 produtos por card
            int count = 0;
            for (CalcularDescontosResponse.ProdutoCondicaoResponse prod : opt.getProdutosBeneficios()) {
                if (count >= maxProdutos) {
                    break;
                }
                String ean     = prod.getEan()  != null ? prod.getEan()  : "";
                String produto = prod.getNome() != null ? prod.getNome() : "";
                String texto   = "• " + ean + " - " + produto;
                listModel.addElement(texto);
                count++;
            }
            if (opt.getProdutosBeneficios().size() > maxProdutos) {
                listModel.addElement("... e mais " + (opt.getProdutosBeneficios().size() - maxProdutos) + " produtos");
            }
        }

        JList<String> listProdutos = new JList<>(listModel);
        listProdutos.setFont(new Font("Arial", Font.PLAIN, 10));
        listProdutos.setForeground(new Color(65, 30, 90));
        listProdutos.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Disabled so the list is display-only and no item can be selected.
        listProdutos.setEnabled(false);
        listProdutos.setBackground(Color.WHITE);

        JScrollPane jsPane = new JScrollPane(listProdutos);
        jsPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 5, 10));

        // Adicionar componentes ao card
        JPanel panelNorte = new JPanel();
        panelNorte.setLayout(new BoxLayout(panelNorte, BoxLayout.Y_AXIS));
        panelNorte.setBackground(Color.WHITE);
        panelNorte.add(lblTitulo);
        panelNorte.add(txtDescricao);

        // BorderLayout gives NORTH its preferred height, and the product list takes whatever
        // remains of the card's height.
        card.add(panelNorte, BorderLayout.NORTH);
        card.add(jsPane, BorderLayout.CENTER);

        return card;
    }

    /**
     * Any exception from createButtons is printed and swallowed, so the dialog still opens,
     * possibly without the F2 shortcut.
     */
    private void initForm() {
        try {
            createButtons();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stacks the title, content and button panels vertically with no gaps, each at its preferred
     * size. The layout is installed on jPanelPrincipal inside the method, so callers may ignore
     * the returned value.
     */
    private static GroupLayout getGroupLayout(JPanel jPanelPrincipal, JPanel jPanelTitulo, JPanel jPanelDadosCliente, JPanel jPanelBotoes) {
        GroupLayout panelPrincipalLayout = new GroupLayout(jPanelPrincipal);
        jPanelPrincipal.setLayout(panelPrincipalLayout);
        panelPrincipalLayout.setHorizontalGroup(
                panelPrincipalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jPanelTitulo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jPanelDadosCliente, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jPanelBotoes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
        panelPrincipalLayout.setVerticalGroup(
                panelPrincipalLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(panelPrincipalLayout.createSequentialGroup()
                                .addComponent(jPanelTitulo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0)
                                .addComponent(jPanelDadosCliente, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0)
                                .addComponent(jPanelBotoes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        return panelPrincipalLayout;
    }

    /**
     * Builds the component tree with placeholder table models (one empty row, no columns) and a
     * GroupLayout placeholder for the benefits panel; the constructor and criarCardsBeneficios
     * replace both. It loads no data, so it can run before any loader.
     */
    private void initComponents() {

        jPanelPrincipal = new JPanel();
        jPanelTitulo = new JPanel();
        lblTitulo = new JLabel();
        jPanelDadosCliente = new JPanel();
        jPanelInfoCliente = new JPanel();
        jLabelInfoCaixa = new JLabel();
        jLabelCampanhaEspecial = new JLabel();
        jLabelVoceGanhou = new JLabel();
        jScrollPane10 = new JScrollPane();
        jtblDescProdutos = new JTable();
        jScrollPane11 = new JScrollPane();
        jtblDescProdutosPagamento = new JTable();
        jScrollPane12 = new JScrollPane();
        jtblDescProdutosBrindes = new JTable();
        jPanelBeneficio = new JPanel();
        jPanelBotoes = new JPanel();
        jButtonConfirmar = new JButton();

        // The constructor later replaces this with DO_NOTHING_ON_CLOSE.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setBackground(new Color(0, 0, 153));
        setResizable(false);
        // The pack() call at the end resizes the dialog to its preferred layout size, replacing
        // this 1024x768.
        setSize(new Dimension(1024, 768));

        jPanelPrincipal.setBackground(new Color(225, 225, 225));
        jPanelPrincipal.setForeground(new Color(225, 225, 225));
        jPanelPrincipal.setPreferredSize(new Dimension(1000, 717));

        jPanelTitulo.setBackground(new Color(255, 178, 0));
        jPanelTitulo.setForeground(new Color(225, 225, 225));
        jPanelTitulo.setPreferredSize(new Dimension(1000, 52));
        jPanelTitulo.setLayout(new GridLayout(1, 0));

        lblTitulo.setFont(new Font("Arial", Font.PLAIN, 20));
        lblTitulo.setForeground(new Color(65, 30, 90));
        lblTitulo.setHorizontalAlignment(SwingConstants.CENTER);
        lblTitulo.setText("Consulta de Preço Integrações");
        lblTitulo.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        lblTitulo.setHorizontalTextPosition(SwingConstants.CENTER);
        jPanelTitulo.add(lblTitulo);

        jPanelDadosCliente.setBackground(new Color(255, 255, 255));
        jPanelDadosCliente.setForeground(new Color(225, 225, 225));
        jPanelDadosCliente.setPreferredSize(new Dimension(1000, 590));
        jPanelDadosCliente.setLayout(new AbsoluteLayout());

        jPanelInfoCliente.setBackground(new Color(255, 255, 255));
        jPanelInfoCliente.setForeground(new Color(225, 225, 225));
        jPanelInfoCliente.setFont(new Font("Arial", Font.PLAIN, 16));
        jPanelInfoCliente.setPreferredSize(new Dimension(1012, 590));

        jLabelInfoCaixa.setFont(new Font("Arial", Font.PLAIN, 14));
        jLabelInfoCaixa.setForeground(new Color(65, 30, 90));
                jLabelInfoCaixa.setText("Promoçoes Ativas");

        jLabelCampanhaEspecial.setFont(new Font("Arial", Font.PLAIN, 14));
        jLabelCampanhaEspecial.setForeground(new Color(65, 30, 90));
        jLabelCampanhaEspecial.setText("Desconto utilizando forma de pagamento");

        jLabelVoceGanhou.setFont(new Font("Arial", Font.PLAIN, 14));
        jLabelVoceGanhou.setForeground(new Color(65, 30, 90));
        jLabelVoceGanhou.setText("Lista de brindes disponíveis para campanha em andamento");

        // GRID Produtos ativos
        jScrollPane10.setEnabled(false);
        jScrollPane10.setFocusable(false);
        jScrollPane10.setRequestFocusEnabled(false);

        jtblDescProdutos.setFont(new Font("Tahoma", Font.BOLD, 11));
        // Placeholder with one empty row and no columns, until the constructor installs
        // DescTableOrcamentoItem.
        jtblDescProdutos.setModel(new DefaultTableModel(
                new Object [][]{{}},
                new String [] {}
        ));
        // With auto-resize off, the column widths set later are kept and a wider table scrolls
        // horizontally instead of shrinking its columns.
        jtblDescProdutos.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jtblDescProdutos.setColumnSelectionAllowed(true);
        jtblDescProdutos.setSurrendersFocusOnKeystroke(true);
        jScrollPane10.setViewportView(jtblDescProdutos);

        // GRID Produtos com desconto pagamento
        jScrollPane11.setEnabled(false);
        jScrollPane11.setFocusable(false);
        jScrollPane11.setRequestFocusEnabled(false);

        jtblDescProdutosPagamento.setFont(new Font("Tahoma", Font.BOLD, 11));
        jtblDescProdutosPagamento.setModel(new DefaultTableModel(
                new Object [][]{{}},
                new String [] {}
        ));
        jtblDescProdutosPagamento.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jtblDescProdutosPagamento.setColumnSelectionAllowed(true);
        jtblDescProdutosPagamento.setSurrendersFocusOnKeystroke(true);
        jScrollPane11.setViewportView(jtblDescProdutosPagamento);

        // GRID Produtos com brindes
       
        jScrollPane12.setEnabled(false);
        jScrollPane12.setFocusable(false);
        jScrollPane12.setRequestFocusEnabled(false);

        jtblDescProdutosBrindes.setFont(new Font("Tahoma", Font.BOLD, 11));
        jtblDescProdutosBrindes.setModel(new DefaultTableModel(
                new Object [][]{{}},
                new String [] {}
        ));
        jtblDescProdutosBrindes.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jtblDescProdutosBrindes.setColumnSelectionAllowed(true);
        jtblDescProdutosBrindes.setSurrendersFocusOnKeystroke(true);
        jScrollPane12.setViewportView(jtblDescProdutosBrindes);
        
        
        
        
        jPanelBeneficio.setBackground(new Color(255, 255, 255));

        // Placeholder layout with a 186-pixel minimum height; criarCardsBeneficios replaces it
        // with a BorderLayout.
        GroupLayout panelBeneficioLayout = new GroupLayout(jPanelBeneficio);
        jPanelBeneficio.setLayout(panelBeneficioLayout);
        panelBeneficioLayout.setHorizontalGroup(
                panelBeneficioLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 0, Short.MAX_VALUE)
        );
        panelBeneficioLayout.setVerticalGroup(
                panelBeneficioLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 186, Short.MAX_VALUE)
        );

        GroupLayout panelInfoClienteLayout = new GroupLayout(jPanelInfoCliente);
        jPanelInfoCliente.setLayout(panelInfoClienteLayout);
        // Horizontally, the benefits panel and the product table span the full width. Below them,
        // the gift table (at least 506 wide) sits on the left and the 476-wide payment table on
        // the right, each under its label.
        panelInfoClienteLayout.setHorizontalGroup(
                panelInfoClienteLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, panelInfoClienteLayout.createSequentialGroup()
                                .addGap(2, 2, 2)
                                .addComponent(jPanelBeneficio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        )
                        .addComponent(jLabelInfoCaixa, GroupLayout.PREFERRED_SIZE, 480, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jScrollPane10)
                        .addGroup(GroupLayout.Alignment.TRAILING, panelInfoClienteLayout.createSequentialGroup()
                                .addGroup(panelInfoClienteLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(panelInfoClienteLayout.createSequentialGroup()
                                                .addComponent(jScrollPane12, GroupLayout.DEFAULT_SIZE, 506, Short.MAX_VALUE)
                                                .addGap(18, 18, 18))
                                        .addGroup(panelInfoClienteLayout.createSequentialGroup()
                                                .addComponent(jLabelVoceGanhou)
                                                .addGap(127, 127, 127)))
                                .addGroup(panelInfoClienteLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabelCampanhaEspecial)
                                        .addComponent(jScrollPane11, GroupLayout.PREFERRED_SIZE, 476, GroupLayout.PREFERRED_SIZE)))
        );
        // Vertically, the product label and table come first, then the gift and payment labels on
        // one baseline, then the two tables at 155 preferred height, and finally the benefits
        // panel filling the rest.
        panelInfoClienteLayout.setVerticalGroup(
                panelInfoClienteLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(panelInfoClienteLayout.createSequentialGroup()
                                .addComponent(jLabelInfoCaixa, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jScrollPane10, GroupLayout.DEFAULT_SIZE, 193, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(panelInfoClienteLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabelVoceGanhou)
                                        .addComponent(jLabelCampanhaEspecial))
                                .addGap(1, 1, 1)
                                .addGroup(panelInfoClienteLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jScrollPane11, GroupLayout.DEFAULT_SIZE, 155, Short.MAX_VALUE)
                                        .addComponent(jScrollPane12, GroupLayout.DEFAULT_SIZE, 155, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jPanelBeneficio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addContainerGap()
                        )
        );

        // AbsoluteConstraints place the panel at (0,0), 1000 wide; the -1 height means its
        // preferred height.
        jPanelDadosCliente.add(jPanelInfoCliente, new AbsoluteConstraints(0, 0, 1000, -1));

        jPanelBotoes.setBackground(new Color(255, 255, 255));
        jPanelBotoes.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        jPanelBotoes.setForeground(new Color(255, 255, 255));
        jPanelBotoes.setPreferredSize(new Dimension(1000, 75));

        jButtonConfirmar.setBackground(new Color(255, 255, 255));
        jButtonConfirmar.setFont(new Font("Arial", Font.PLAIN, 14));
        jButtonConfirmar.setForeground(new Color(65, 30, 90));
        jButtonConfirmar.setText("Finalizar(F2)");
        // A rounded 2-pixel border. createButtons later turns off content-area filling and sets
        // the purple background and white text.
        jButtonConfirmar.setBorder(new LineBorder(new Color(65, 30, 90), 2, true));
        jButtonConfirmar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Both a mouse click and F2 arrive here, F2 through the doClick in
                // adicionarAtalho.
                jButtonConfirmarActionPerformed(evt);
            }
        });

        GroupLayout panelBotoesLayout = new GroupLayout(jPanelBotoes);
        jPanelBotoes.setLayout(panelBotoesLayout);
        // A flexible leading gap pushes the 208-wide, 55-high button to the right edge.
        panelBotoesLayout.setHorizontalGroup(
                panelBotoesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, panelBotoesLayout.createSequentialGroup()
                                .addGap(0, 772, Short.MAX_VALUE)
                                .addComponent(jButtonConfirmar, GroupLayout.PREFERRED_SIZE, 208, GroupLayout.PREFERRED_SIZE))
        );
        panelBotoesLayout.setVerticalGroup(
                panelBotoesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jButtonConfirmar, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)
        );

        // Installs the vertical stacking layout on jPanelPrincipal; the returned layout is not
        // needed here.
        getGroupLayout(jPanelPrincipal, jPanelTitulo, jPanelDadosCliente, jPanelBotoes);

        // The content pane centers jPanelPrincipal horizontally with flexible gaps and pins it to
        // the top.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(0, 0, Short.MAX_VALUE)
                                .addComponent(jPanelPrincipal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(0, 0, 0)
                                .addComponent(jPanelPrincipal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        pack();
    }

    
    private JPanel jPanelPrincipal;
    private JPanel jPanelTitulo;
    private JPanel jPanelDadosCliente;
    private JPanel jPanelInfoCliente;
    private JPanel jPanelBeneficio;
    private JLabel lblTitulo;
    private JLabel jLabelInfoCaixa;
    private JScrollPane jScrollPane10;
    private JScrollPane jScrollPane11;
    private JScrollPane jScrollPane12; //brinde
    private JLabel jLabelCampanhaEspecial;
    private JLabel jLabelVoceGanhou;
    private JTable jtblDescProdutos;
    private JTable jtblDescProdutosPagamento;
    private JTable jtblDescProdutosBrindes;

    private JPanel jPanelBotoes;
    private JButton jButtonConfirmar;

    /**
     * The only place that sets retornaTelaProduto. dispose ends the modal state, so the caller's
     * setVisible(true) returns.
     */
    private void jButtonConfirmarActionPerformed(ActionEvent evt) {
        retornaTelaProduto = true;
        dispose();
    }

    /**
     * setContentAreaFilled(false) together with setOpaque(true) makes the button's background fill
     * as a flat color rather than through the look and feel's button painting.
     */
    private void createButtons() throws Exception {
        jButtonConfirmar.setContentAreaFilled(false);
        jButtonConfirmar.setBackground(new Color(65, 30, 90));
        jButtonConfirmar.setForeground(Color.WHITE);
        jButtonConfirmar.setOpaque(true);
        configurarAtalhos();
    }

    /**
     * The mask "N2" formats with thousands grouping and exactly two decimals, using the default
     * locale's symbols; 1234.5 gives 1,234.50 with English symbols. Any other mask falls back to
     * String.valueOf, which gives 1234.5.
     */
    private String formatar(double valor, String mascara) {
        if ("N2".equals(mascara)) {
            DecimalFormat df = new DecimalFormat("#,##0.00");
            return df.format(valor);
        }
        return String.valueOf(valor);
    }

    // Ação de campanha (sem implementação)
    private void campaignButtonClick(ActionEvent evt) {
    }

   
    /**
     * Moves through a panel's components with wrap-around, where the new index is (index +
     * direction + length) mod length. Example with 4 components: index 3 and Right give 0, and
     * index 0 and Left give 3. A selectedButton not in the panel has index -1, so Right gives 0
     * and Left gives 2. The panel must hold at least one component, because its length is the
     * modulus.
     */
    private void navigateButtons(KeyEvent event, JPanel panel) {
        int direction = getDirection(event.getKeyCode());

        if (direction == 0) {
            return;
        }

        Component[] components = panel.getComponents();
        int index = Arrays.asList(components).indexOf(selectedButton);
        int newIndex = (index + direction + components.length) % components.length;
        campaignButtonClick(new ActionEvent(components[newIndex], ActionEvent.ACTION_PERFORMED, null));

    }

    /**
     * Left and up step back, right and down step forward, and any other key gives 0.
     */
    public static int getDirection(int keyCode) {
        switch (keyCode) {
            case KeyEvent.VK_LEFT:
            case KeyEvent.VK_UP:
                return -1;
            case KeyEvent.VK_RIGHT:
            case KeyEvent.VK_DOWN:
                return 1;
            default:
                return 0;
        }
    }

    private void configurarAtalhos() {
        adicionarAtalho(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), jButtonConfirmar);
    }

    /**
     * Binds the key in the root pane's WHEN_IN_FOCUSED_WINDOW map, so it fires wherever focus
     * sits, once the tables stop consuming the key. The keystroke's own text serves as the action
     * key, so each keystroke gets its own entry and binding it again replaces that entry. doClick
     * runs only while the button is visible, and it fires the button's action listeners as a mouse
     * click would.
     */
    private void adicionarAtalho(KeyStroke keyStroke, JButton botao) {
        String key = keyStroke.toString();

        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, key);
        getRootPane().getActionMap().put(key, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (botao.isVisible()) {
                    botao.doClick();
                }
            }
        });
    }

    /**
     * Modal message helpers parented to this dialog; each one blocks until the user closes the
     * message.
     */
    private void advertencia(String msg) {
        JOptionPane.showMessageDialog(this, msg, "Atenção", JOptionPane.WARNING_MESSAGE);
    }

    private void erro(String msg) {
        JOptionPane.showMessageDialog(this, msg, "Erro", JOptionPane.ERROR_MESSAGE);
    }
    
    private void informacao(String msg) {
        JOptionPane.showMessageDialog(this, msg, "Informação", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Reacts only to UPDATE events on column 0, the checkbox column. Inserts, deletes, edits to
     * other columns and whole-row events (column -1) do not trigger recalculation.
     */
    private void setupFormaPagamentoTableListener() {
        formaPagamentoTableModel.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                if (e.getColumn() == 0 && e.getType() == TableModelEvent.UPDATE) {
                    processarMudancaFormaPagamento();
                }
            }
        });
    }
    
    /**
     * Takes a snapshot of the checked bins at the moment of the tick; the same list goes to the
     * listener and later becomes binsJaSelecionados. When no row is checked, the listener gets an
     * empty list, and the wait message says discounts are being removed.
     */
    private void processarMudancaFormaPagamento() {
        List<String> bins = formaPagamentoTableModel.getBinsSelecionados();
        boolean temBinsSelecionados = bins != null && !bins.isEmpty();

        if (recalculoListener != null) {
            // Mostrar indicador visual (cursor de espera)
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // Disabling the dialog blocks further ticks while the worker runs; done() re-enables
            // it in its finally block, on failure as well.
            setEnabled(false);

            // Mostrar tela aguarde
            String mensagem = temBinsSelecionados 
                ? "Recalculando descontos com as formas de pagamento selecionadas. Aguarde..." 
                : "Removendo descontos. Aguarde...";
            FrmAguardeProcessamento telaAguarde = new FrmAguardeProcessamento(this, mensagem);
            
            // Executar recálculo em thread separada para não bloquear EDT
            SwingWorker<RecalculoDescontosListener.RecalculoDescontosResult, Void> worker = new SwingWorker<RecalculoDescontosListener.RecalculoDescontosResult, Void>() {
                // Runs the listener off the event thread. Any exception it throws reaches done()
                // through get(), wrapped in an ExecutionException.
                @Override
                protected RecalculoDescontosListener.RecalculoDescontosResult doInBackground() throws Exception {
                    // Sem bins selecionados, envia lista vazia
                   return recalculoListener.onRecalcularDescontos(temBinsSelecionados ? bins : new ArrayList<>());
                }
                
                @Override
                protected void done() {
                    try {
                        // get() does not wait here, because done() runs on the event thread only
                        // after the background work has finished.
                        RecalculoDescontosListener.RecalculoDescontosResult resultado = get();
                        // A null result changes nothing: the fields and grids keep their old
                        // contents and only the cleanup in finally runs. A null map or list inside
                        // the result keeps the previous value of that field.
                        if (resultado != null) {
                            // Atualizar descontos e oportunidades se vierem no resultado
                            if (resultado.getDescontos() != null) {
                                dadosDesconto = resultado.getDescontos();
                            }
                            if (resultado.getOportunidades() != null) {
                                oportunidades = resultado.getOportunidades();
                            }
                            
                            // Atualizar binsJaSelecionados; fica vazia quando nenhuma forma
                            // ficou marcada, para o recarregamento não remarcar as linhas.
                            binsJaSelecionados = bins != null ? bins : new ArrayList<>();
                            
                            // Atualizar todas as grids
                            atualizarTodasAsGrids();
                        }
                    } catch (Exception e) {
                        // The message shown is that of the wrapping ExecutionException, which
                        // carries the cause's class name and message.
                        erro("Erro ao recalcular descontos: " + e.getMessage());
                        e.printStackTrace();
                    } finally {
                        // Restaurar cursor e fechar tela aguarde
                        telaAguarde.dispose();
                        setEnabled(true);
                        setCursor(Cursor.getDefaultCursor());
                        // Returns focus to the dialog after the wait screen closes, so keyboard
                        // use and F2 resume.
                        requestFocus();
                    }
                }
            };
            
            // Mostrar tela aguarde e executar worker
            SwingUtilities.invokeLater(() -> {
                // The worker is started before the wait screen is shown, so the work runs even if
                // setVisible does not return until the screen closes. done() closes the screen
                // with dispose.
                worker.execute();
                telaAguarde.setVisible(true);
            });
        }
    }
    
    /**
     * Rebuilds every view from dadosDesconto, oportunidades and binsJaSelecionados. The product
     * and gift tables get new models, while the payment table keeps its model and is cleared and
     * refilled, so its recalculation listener survives. Reloading the payment rows re-checks those
     * whose bins are in binsJaSelecionados.
     */
    private void atualizarTodasAsGrids() {
        // Atualizar tabela de produtos
        DescTableOrcamentoItem model = new DescTableOrcamentoItem();
        if (dadosDesconto != null) {
            // A null map leaves the product table with an empty model.
            model.addList(new ArrayList<>(dadosDesconto.values()));
        }
        jtblDescProdutos.setModel(model);
        UtilTable.renderWidth(jtblDescProdutos, new int[]{100, 300, 100, 70, 100, 60, 150, 250, 80});
        // setModel dropped the best-price renderers; attach them again as the constructor does.
        jtblDescProdutos.getColumnModel().getColumn(4).setCellRenderer(new BestPriceRenderer(4, false));
        jtblDescProdutos.getColumnModel().getColumn(3).setCellRenderer(new BestPriceRenderer(3, true));
        
        // Atualizar tabela de brindes
        ProdutoEstoqueTableModel modelBrindes = new ProdutoEstoqueTableModel();
        jtblDescProdutosBrindes.setModel(modelBrindes);
        UtilTable.renderWidth(jtblDescProdutosBrindes, new int[]{100, 300, 100, 60});
        // Relies on the fresh gift model installed just above, because carregarProdutosBrindes
        // appends to whatever model is current.
        carregarProdutosBrindes();
        
        // Atualizar tabela de formas de pagamento
        formaPagamentoTableModel.clear();
        // When oportunidades is null or empty, this returns early, leaving the table empty and the
        // checkbox-disabling flag at its previous value.
        carregarFormasPagamento();
        
        // Atualizar cards de benefícios
        criarCardsBeneficios();
        
        // Repintar
        revalidate();
        repaint();
    }
}
