package br.com.belrelia.plataformalinx.api.util;

import br.com.belrelia.plataformalinx.api.model.ProdutoEstoqueDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 *  Classe que define um modelo de dados genérico que será utilizado do componente <b>JTable</b>.
 *
 */
public class ProdutoEstoqueTableModel extends AbstractTableModel {

   /* Coleção de dados que será exibida pelo modelo dentro do componente <b>JTable</b>. */
   protected List<ProdutoEstoqueDTO> dados;

   /* Coleção que define as colunas do <b>JTable</b>. */
   protected String[] columns = {"EAN",
                                 "Nome Produto",
                                 "Integração",
                                 "Estoque"};

   /**
    * Método construtor da classe. Instancia a coleção de dados que será exibida dentro do componente <b>JTable</b>.
    */
   public ProdutoEstoqueTableModel() {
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
    * Indexes 0 to 3 follow the order of columns. Any other index throws, so this switch, columns
    * and getValueAt must change together.
    */
   @Override
   public Class<?> getColumnClass(int columnIndex) {

      switch (columnIndex) {

         case 0 : return String.class;
         case 1 : return String.class;
         case 2 : return String.class;
         case 3 : return BigDecimal.class;

         default:
            throw new IndexOutOfBoundsException("getColumnClass - Índice inválido: " + columnIndex);
      }
   }

   /**
    * The stock in column 3 is shown through Utils.formatoNR, while the other columns return the
    * DTO values directly.
    */
   @Override
   public Object getValueAt(int rowIndex, int columnIndex) {

      ProdutoEstoqueDTO produto = dados.get(rowIndex);
      switch (columnIndex) {

         case 0 : return produto.getEan();
         case 1 : return produto.getNomeProduto();
         case 2 : return produto.getIntegracao();
         case 3 : return Utils.formatoNR.format(produto.getEstoque());

         default:
            throw new IndexOutOfBoundsException("getValueAt - Índice inválido: " + columnIndex);
      }
   }

   /**
    * There is no isCellEditable override, so every cell is read-only and only code calls this. An
    * index outside 0 to 3 changes nothing but still fires the update.
    */
   @Override
   public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

      ProdutoEstoqueDTO produto = dados.get(rowIndex);
      switch (columnIndex) {

         case 0 : produto.setEan((String)aValue); break;
         case 1 : produto.setNomeProduto((String) aValue); break;
         case 2 : produto.setIntegracao((String) aValue); break;
         // This is the last case. A case added after it needs a break here first, or this one will
         // fall through.
         case 3 : produto.setEstoque((BigDecimal) aValue);
      }

      fireTableCellUpdated(rowIndex, columnIndex);
   }

   /**
    * Adiciona um novo produtoEstoque para a coleção de dados.
    * @param prods Referência do produtoEstoque que deve ser adicionado.
    */
   public void add(ProdutoEstoqueDTO prods) {

      dados.add(prods);

      // Read after add, so this is the new last row.
      int index = (getRowCount() - 1);
      fireTableRowsInserted(index, index);
   }

   /**
    * Adiciona uma lista de produtoEstoque à coleção de dados.
    * @param itens Lista de produtoEstoque que serão adicionados.
    */
   public void addList(List<ProdutoEstoqueDTO> itens) {

      // Taken before addAll so the event covers only the appended rows: 4 rows plus 3 new ones
      // report rows 4 to 6.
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
    * Retorna o objeto produtoEstoque contido na linha referenciada.
    * @param rowIndex Índice da linha que se deseja retornar o elemento.
    * @return Um objeto produtoEstoque.
    */
   public ProdutoEstoqueDTO get(int rowIndex) {

      return dados.get(rowIndex);
   }

   /**
    * Retorna uma lista com todos os objetos produtoEstoque contidos na coleção de dados.
    * @return Lista de objetos produtoEstoque.
    */
   public List<ProdutoEstoqueDTO> getAll() {

      // This is the live list. Changes made through it fire no table events.
      return dados;
   }

   /**
    * Atualiza a referência de um produtoEstoque contido na coleção de dados.
    * @param prods Referência do produtoEstoque que se deseja atualizar os dados.
    */
   public void update(ProdutoEstoqueDTO prods) {

      // The row is found by equals, and the first equal element is replaced. An absent element
      // changes nothing and fires nothing.
      int index = dados.indexOf(prods);
      if (index >= 0) {
         dados.set(index, prods);
         fireTableRowsUpdated(index, index);
      }
   }

   /**
    * Remove a referência de um produtoEstoque contido na coleção de dados.
    * @param prods Referência do produtoEstoque que se deseja remover.
    */
   public void remove(ProdutoEstoqueDTO prods) {

      dados.remove(prods);

      // Fires a full refresh even when no equal element was found.
      fireTableDataChanged();
   }

   /**
    * Verifica se um produtoEstoque está contido na coleção de dados.
    * @param prods produtoEstoque que será verificado.
    * @return boolean.
    */
   public boolean isExists(ProdutoEstoqueDTO prods) {

      return dados.contains(prods);
   }
}
