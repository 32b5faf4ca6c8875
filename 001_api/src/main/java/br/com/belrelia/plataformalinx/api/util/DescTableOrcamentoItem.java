package br.com.belrelia.plataformalinx.api.util;

import br.com.belrelia.plataformalinx.api.model.DescontoInfoDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 *  Classe que define um modelo de dados genérico que será utilizado do componente <b>JTable</b>.
 *
 */
public class DescTableOrcamentoItem extends AbstractTableModel {

   /* Coleção de dados que será exibida pelo modelo dentro do componente <b>JTable</b>. */
   protected List<DescontoInfoDTO> dados;

   /* Coleção que define as colunas do <b>JTable</b>. */
   protected String[] columns = {"EAN",
                                 "Nome Produto",
                                 "Fabricante",
                                 "Preço Loja",
                                 "Preço Integração",
                                 "Qtde Aut",
                                 "Tipo Desconto",
                                 "Mensagem",
                                 "Integração"};

   /**
    * Método construtor da classe. Instancia a coleção de dados que será exibida dentro do componente <b>JTable</b>.
    */
   public DescTableOrcamentoItem() {
      dados = new ArrayList<>();
   }

   @Override
   public int getRowCount() {

      return dados.size();
   }

   @Override
   public int getColumnCount() {

      return columns.length;
   }

   @Override
   public String getColumnName(int index) {

      return columns[index];
   }

   /**
    * Indexes 0 to 8 follow the order of columns, and JTable uses these classes to pick renderers.
    * Any other index throws, so this switch, columns and getValueAt must change together.
    */
   @Override
   public Class<?> getColumnClass(int columnIndex) {

      switch (columnIndex) {

         case 0 : return String.class;
         case 1 : return String.class;
         case 2 : return String.class;
         case 3 : return BigDecimal.class;
         case 4 : return BigDecimal.class;
         case 5 : return Integer.class;
         case 6 : return String.class;
         case 7 : return String.class;
         case 8 : return String.class;

         default:
            throw new IndexOutOfBoundsException("getColumnClass - Índice inválido: " + columnIndex);
      }
   }

   /**
    * Columns 3 to 5 pass through Utils.formatoNR before display. When isDescontoItecMelhor is
    * true, columns 7 and 8 show fixed texts instead of the DTO's description and integration.
    */
   @Override
   public Object getValueAt(int rowIndex, int columnIndex) {

      DescontoInfoDTO desc = dados.get(rowIndex);
      switch (columnIndex) {

         case 0 : return desc.getEan();
         case 1 : return desc.getNomeProduto();
         case 2 : return desc.getFabricante();
         case 3 : return Utils.formatoNR.format(desc.getValorTotalLiqItecAnterior());
         case 4 : return Utils.formatoNR.format(desc.getValorTotalLiqPlataformaLinx());
         case 5 : return Utils.formatoNR.format(desc.getQuantidadeAut());
         case 6 : return desc.getTipoPromocao();
         case 7 : return desc.isDescontoItecMelhor() ? "Desconto sistema (melhor preço)" : desc.getDescricaoPromocao();
         case 8 : return desc.isDescontoItecMelhor() ? "Sistema" : desc.getIntegracao();

         default:
            throw new IndexOutOfBoundsException("getValueAt - Índice inválido: " + columnIndex);
      }
   }

   /**
    * There is no isCellEditable override, so AbstractTableModel keeps every cell read-only and
    * only code calls this. Writes to columns 7 and 8 change the DTO even while the fixed texts
    * hide them. An index outside 0 to 8 changes nothing but still fires the update.
    */
   @Override
   public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

      DescontoInfoDTO desc = dados.get(rowIndex);
      switch (columnIndex) {

         case 0 : desc.setEan((String) aValue); break;
         case 1 : desc.setNomeProduto((String) aValue); break;
         case 2 : desc.setFabricante((String) aValue); break;
         case 3 : desc.setValorTotalLiqItecAnterior((BigDecimal) aValue); break;
         case 4 : desc.setValorTotalLiqPlataformaLinx((BigDecimal) aValue); break;
         case 5 : desc.setQuantidadeAut((Integer) aValue); break;
         case 6 : desc.setTipoPromocao((String) aValue); break;
         case 7 : desc.setDescricaoPromocao((String) aValue); break;
         case 8 : desc.setIntegracao((String) aValue); break;
      }

      fireTableCellUpdated(rowIndex, columnIndex);
   }

   /**
    * Adiciona um novo descontoInfo para a coleção de dados.
    * @param desc Referência do descontoInfo que deve ser adicionado.
    */
   public void add(DescontoInfoDTO desc) {

      dados.add(desc);

      // Read after add, so this is the new last row: with 2 rows before, the index is 2.
      int index = (getRowCount() - 1);
      fireTableRowsInserted(index, index);
   }

   /**
    * Adiciona uma lista de descontoInfo à coleção de dados.
    * @param itens Lista de descontoInfo que serão adicionados.
    */
   public void addList(List<DescontoInfoDTO> itens) {

      // Taken before addAll so the event covers only the appended rows. With 3 rows plus 2 new
      // ones, rows 3 to 4 are reported.
      int index = getRowCount();

      dados.addAll(itens);

      fireTableRowsInserted(index, (getRowCount() - 1));
   }

   /**
    * Remove uma linha da coleção de dados.
    * @param rowIndex Índice da linha que se deseja remover.
    */
   public void remove(int rowIndex) {

      // An invalid index throws here, before any event fires.
      dados.remove(rowIndex);

      fireTableRowsDeleted(rowIndex, rowIndex);
   }

   /**
    * Remove todos os elementos da coleção de dados.
    */
   public void clear() {

      dados.clear();

      fireTableDataChanged();
   }

   /**
    * Retorna o objeto descontoInfo contido na linha referenciada.
    * @param rowIndex Índice da linha que se deseja retornar o elemento.
    * @return Um objeto descontoInfo.
    */
   public DescontoInfoDTO get(int rowIndex) {

      return dados.get(rowIndex);
   }

   /**
    * Retorna uma lista com todos os objetos descontoInfo contidos na coleção de dados.
    * @return Lista de objetos descontoInfo.
    */
   public List<DescontoInfoDTO> getAll() {

      // This is the live list. Changes made through it fire no table events, so the JTable is not
      // told.
      return dados;
   }

   /**
    * Atualiza a referência de um descontoInfo contido na coleção de dados.
    * @param desc Referência do descontoInfo que se deseja atualizar os dados.
    */
   public void update(DescontoInfoDTO desc) {

      // The row is found by equals, and the first equal element is replaced by the given one. An
      // absent element changes nothing and fires nothing.
      int index = dados.indexOf(desc);
      if (index >= 0) {
         dados.set(index, desc);
         fireTableRowsUpdated(index, index);
      }
   }

   /**
    * Remove a referência de um descontoInfo contido na coleção de dados.
    * @param desc Referência do descontoInfo que se deseja remover.
    */
   public void remove(DescontoInfoDTO desc) {

      dados.remove(desc);

      // Fires a full refresh even when no equal element was found, since the removed row index is
      // not tracked.
      fireTableDataChanged();
   }

   /**
    * Verifica se um descontoInfo está contido na coleção de dados.
    * @param desc descontoInfo que será verificado.
    * @return boolean.
    */
   public boolean isExists(DescontoInfoDTO desc) {

      return dados.contains(desc);
   }
}
