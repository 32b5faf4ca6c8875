package br.com.belrelia.plataformalinx.api.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

/**
 * Dialog modal de espera durante um processamento
 */
public class FrmAguardeProcessamento extends JDialog {

    private JLabel lblMensagem;
    private JProgressBar progressBar;

    public FrmAguardeProcessamento(Window parent, String mensagem) {
        super(parent, Dialog.ModalityType.APPLICATION_MODAL);
        initComponents(mensagem);
    }

    public FrmAguardeProcessamento(String mensagem) {
        // The cast selects the Window overload. With a null owner, the dialog is centered on the
        // screen.
        super((Window) null, Dialog.ModalityType.APPLICATION_MODAL);
        initComponents(mensagem);
    }

    private void initComponents(String mensagem) {
        setTitle("Processando...");
        // Together with the missing title bar, the user cannot close the dialog; only code can
        // dispose it.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        setResizable(false);

        // Definir tamanho fixo: largura 500, altura mínima para 3 linhas
        int larguraFixa = 500;
        int alturaFixa = 140; // Acomoda 3 linhas de texto

        // Remover decorações da janela
        setUndecorated(true);

        setMinimumSize(new Dimension(larguraFixa, alturaFixa));
        setSize(new Dimension(larguraFixa, alturaFixa));
        setLocationRelativeTo(getOwner());

        // Cor de fundo do dialog - branco para destacar as letras
        setBackground(Color.WHITE);

        // Painel principal com layout simples
        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        contentPanel.setBackground(Color.WHITE);

        // Label da mensagem com HTML para quebra de linha e alinhamento centralizado
        String mensagemHTML = "<html><div style='text-align: center; width: 460px;'>" +
                mensagem.replace("\n", "<br>") +
                "</div></html>";
        lblMensagem = new JLabel(mensagemHTML);
        lblMensagem.setHorizontalAlignment(SwingConstants.CENTER);
        lblMensagem.setFont(new Font("Arial", Font.PLAIN, 12));
        lblMensagem.setForeground(new Color(65, 30, 90)); // Cor roxa escura para letras
        // 60px leaves room for the 20px borders, the 10px gap and the progress bar within 140px.
        // Text beyond about three lines is clipped.
        lblMensagem.setPreferredSize(new Dimension(460, 60)); // ~3 linhas

        // Progress bar indeterminada (infinita)
        progressBar = new JProgressBar();
        progressBar.setIndeterminate(true);
        progressBar.setStringPainted(false);

        // Painel para a progress bar
        JPanel bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        bottomPanel.setBackground(Color.WHITE);
        bottomPanel.add(progressBar, BorderLayout.CENTER);

        // Montar o layout
        contentPanel.add(lblMensagem, BorderLayout.CENTER);
        contentPanel.add(bottomPanel, BorderLayout.SOUTH);

        getContentPane().add(contentPanel);

        // Cursor de espera
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public void setMensagem(String mensagem) {
        if (lblMensagem != null) {
            // This repeats the markup in initComponents; both must change together.
            String mensagemHTML = "<html><div style='text-align: center; width: 460px;'>" +
                    mensagem.replace("\n", "<br>") +
                    "</div></html>";
            lblMensagem.setText(mensagemHTML);
        }
    }
}
