package br.com.belrelia.plataformalinx.api.util;

import br.com.belrelia.plataformalinx.api.model.DescontoFormaPagamentoDTO;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 *  Classe que define um modelo de dados genérico que será utilizado do componente <b>JTable</b>.
 *
 */
public class DescontoFormaPagamentoTableModel extends AbstractTableModel {

   /* Coleção de dados que será exibida pelo modelo dentro do componente <b>JTable</b>. */
   protected List<DescontoFormaPagamentoDTO> dados;

   /* Coleção que define as colunas do <b>JTable</b>. */
   protected String[] columns = {"", "Tipo", "Descrição"};

   /**
    * When true, the checkbox column becomes read-only. The setter fires no event, so the new rule
    * shows on the next edit attempt.
    */
   private boolean desabilitarCheckboxBins;

   /**
    * Método construtor da classe. Instancia a coleção de dados que será exibida dentro do componente <b>JTable</b>.
    */
   public DescontoFormaPagamentoTableModel() {

      dados = new ArrayList<>();
   }

   public void setDesabilitarCheckboxBins(boolean desabilitarCheckboxBins) {
      this.desabilitarCheckboxBins = desabilitarCheckboxBins;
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

   @Override
   public Class<?> getColumnClass(int columnIndex) {

      switch (columnIndex) {

         // Boolean makes JTable draw and edit column 0 as a checkbox.
         case 0: return Boolean.class;
         case 1: return String.class;
         case 2: return String.class;

         default:
            throw new IndexOutOfBoundsException("getColumnClass - Índice inválido: " + columnIndex);
      }
   }

   @Override
   public boolean isCellEditable(int rowIndex, int columnIndex) {

      // Only column 0 is ever editable, and only while desabilitarCheckboxBins is false.
      if (columnIndex == 0 && desabilitarCheckboxBins) return false;

      return (columnIndex == 0);
   }

   @Override
   public Object getValueAt(int rowIndex, int columnIndex) {

      DescontoFormaPagamentoDTO item = dados.get(rowIndex);
      switch (columnIndex) {

         case 0: return item.getSelecionado();
         case 1: return item.getTipo();
         case 2: return item.getDescricao();

         default:
            throw new IndexOutOfBoundsException("getValueAt - Índice inválido: " + columnIndex);
      }
   }

   /**
    * An index outside 0 to 2 changes nothing but still fires the update.
    */
   @Override
   public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

      DescontoFormaPagamentoDTO item = dados.get(rowIndex);
      switch (columnIndex) {

         case 0: item.setSelecionado((Boolean) aValue); break;
         case 1: item.setTipo((String) aValue); break;
         case 2: item.setDescricao((String) aValue); break;
      }

      fireTableCellUpdated(rowIndex, columnIndex);
   }

   /**
    * Adiciona um novo descontoFormaPagamento para a coleção de dados.
    * @param item Referência do descontoFormaPagamento que deve ser adicionado.
    */
   public void add(DescontoFormaPagamentoDTO item) {

      dados.add(item);

      int index = (getRowCount() - 1);
      fireTableRowsInserted(index, index);
   }

   /**
    * Adiciona uma lista de descontoFormaPagamento à coleção de dados.
    * @param itens Lista de descontoFormaPagamento que serão adicionados.
    */
   public void addList(List<DescontoFormaPagamentoDTO> itens) {

      // Taken before addAll so the event covers only the appended rows.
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
    * Retorna o objeto descontoFormaPagamento contido na linha referenciada.
    * @param rowIndex Índice da linha que se deseja retornar o elemento.
    * @return Um objeto descontoFormaPagamento.
    */
   public DescontoFormaPagamentoDTO get(int rowIndex) {

      return dados.get(rowIndex);
   }

   /**
    * Retorna uma lista com todos os objetos descontoFormaPagamento contidos na coleção de dados.
    * @return Lista de objetos descontoFormaPagamento.
    */
   public List<DescontoFormaPagamentoDTO> getAll() {

      // This is the live list. Changes made through it fire no table events.
      return dados;
   }

   /**
    * Atualiza a referência de um descontoFormaPagamento contido na coleção de dados.
    * @param item Referência do descontoFormaPagamento que se deseja atualizar os dados.
    */
   public void update(DescontoFormaPagamentoDTO item) {

      // The row is found by equals, and the first equal element is replaced. An absent element
      // changes nothing and fires nothing.
      int index = dados.indexOf(item);
      if (index >= 0) {
         dados.set(index, item);
         fireTableRowsUpdated(index, index);
      }
   }

   /**
    * Remove a referência de um descontoFormaPagamento contido na coleção de dados.
    * @param item Referência do descontoFormaPagamento que se deseja remover.
    */
   public void remove(DescontoFormaPagamentoDTO item) {

      dados.remove(item);

      // Fires a full refresh even when no equal element was found.
      fireTableDataChanged();
   }

   /**
    * Verifica se um descontoFormaPagamento está contido na coleção de dados.
    * @param item descontoFormaPagamento que será verificado.
    * @return boolean.
    */
   public boolean isExists(DescontoFormaPagamentoDTO item) {

      return dados.contains(item);
   }

   /**
    * Returns a new list of the selected rows in table order. An empty table gives an empty list.
    */
   public List<DescontoFormaPagamentoDTO> getSelecionados() {

      List<DescontoFormaPagamentoDTO> selecionados = new ArrayList<>();

      for (DescontoFormaPagamentoDTO x : dados)
         if (x.getSelecionado()) selecionados.add(x);

      return selecionados;
   }

   /**
    * Collects the bins of selected rows in first-seen order, without duplicates. Rows with bins
    * [x, y] and [y, z] give [x, y, z]. Rows with null bins are skipped.
    */
   public List<String> getBinsSelecionados() {

      List<String> selecionados = new ArrayList<>();

      for (DescontoFormaPagamentoDTO x : dados) {

         if (x.getSelecionado() && x.getBins() != null) {

            for (String y : x.getBins())
               if (!selecionados.contains(y)) selecionados.add(y);
         }
      }

      return selecionados;
   }
}
