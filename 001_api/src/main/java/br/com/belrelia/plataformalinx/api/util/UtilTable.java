package br.com.belrelia.plataformalinx.api.util;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 *  Classe que carrega diversos métodos estáticos para dar maior controle às funcionalidades do componente <b>JTable</b>.
 *
 */
public class UtilTable {

   /**
    * Retorna o índice da linha que se encontra selecionada, dentro do componente <b>JTable</b>.
    * Caso haja linhas mas nenhuma esteja selecionada, a primeira linha é selecionada.
    * @param jTable Objeto do tipo <b>JTable</b>, que será verificada a existência de elementos e se houver algum elemento selecionado.
    * @return Inteiro com o índice da linha selecionada ou {@code -1} caso a tabela não tenha linhas.
    */
   public static int getRowSelected(JTable jTable) {

      // Stays -1 only when the table has no rows.
      int idx = -1;
      if (jTable.getRowCount() > 0) {

         idx = jTable.getSelectedRow();
         if (idx < 0) {

            idx = 0;
            // With no selection, the first row becomes selected, which notifies the selection
            // listeners.
            jTable.getSelectionModel().setSelectionInterval(idx, idx);
         }
      }

      return idx;
   }

   /**
    * Método que limpa todos os elementos de um <b>JTable</b>.
    * @param jTable <b>JTable</b> que se deseja limpar os dados.
    */
   public static void clearTable(JTable jTable) {

      // Works only with a DefaultTableModel. Any other model, including the AbstractTableModel
      // subclasses in this package, throws ClassCastException.
      DefaultTableModel model = (DefaultTableModel) jTable.getModel();
      model.getDataVector().removeAllElements();
      model.setNumRows(0);
      jTable.revalidate();
   }

   /**
    * Método responsável para determinar a largura fixa de determinadas colunas.<br>
    * Definir o valor {@code -1} na largura para as colunas que <b>NÃO</b> tenham definição de tamanho fixo.
    * @param jTable <b>JTable</b> a ser configurado.
    * @param width Coleção de larguras que cada coluna deverá assumir.
    */
   public static void renderWidth(JTable jTable, int[] width) {

      TableColumnModel tModel = jTable.getColumnModel();
      // A width array longer than the column count is ignored as a whole. A shorter one sets only
      // the leading columns.
      if (width != null &&
              width.length <= tModel.getColumnCount()) {

         for (int i = 0; i < width.length; i++) {

            // A value of -1 leaves the column free, while 0 is applied. A width of 80 gives min
            // 80, preferred 80 and max 160.
            if (width[i] > -1) {

               TableColumn col = tModel.getColumn(i);
               col.setMinWidth(width[i]);
               col.setPreferredWidth(width[i]);
               col.setMaxWidth(width[i] * 2);
            }
         }
      }
   }

   /**
    * Método reservado para definir o tipo de classe de cada coluna do <b>JTable</b>; atualmente não aplica nenhuma configuração.
    * @param jTable <b>JTable</b> a ser configurado.
    * @param clss Coleção de classes que cada coluna deverá assumir.
    */
   public static void renderClazz(JTable jTable, Class[] clss) {

      TableColumnModel tModel = jTable.getColumnModel();
      if (clss != null &&
         clss.length <= tModel.getColumnCount()) {

         for (Class clazz : clss) {
         }
      }
   }

   /**
    * Método responsável para determinar a direção do texto (centralizar, esquerda ou alinhar a direita) de
    * determinadas colunas.
    * @param jTable <b>JTable</b> a ser configurado.
    * @param align Coleção de alinhamentos que cada coluna deverá assumir.
    */
   public static void renderAlign(JTable jTable, int[] align) {

      TableColumnModel tModel = jTable.getColumnModel();
      // Same length rule as renderWidth, but there is no skip value: every listed column is
      // changed.
      if (align != null &&
              align.length <= tModel.getColumnCount()) {

         for (int i = 0; i < align.length; i++) {

            TableColumn col = tModel.getColumn(i);
            // TableColumn returns null unless a renderer was set. A renderer of another class
            // throws ClassCastException here.
            DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) col.getCellRenderer();

            // Evitar aceitar null
            if (renderer == null) {

               renderer = new DefaultTableCellRenderer();
               col.setCellRenderer(renderer);
            }

            // Values are SwingConstants alignments such as LEFT, CENTER or RIGHT, and JLabel
            // rejects other values.
            renderer.setHorizontalAlignment(align[i]);
         }
      }
   }

}
