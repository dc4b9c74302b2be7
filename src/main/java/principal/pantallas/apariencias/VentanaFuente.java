/*
 * Builds a modal dialog where the user picks the font family, size and bold flag for an Apariencia
 * object and sees each choice applied to the dialog at once. Every control's listener follows the
 * same path: actualizarObjApariencia copies the control values into apariencia, then
 * aplicarApariencia rebuilds the font, refits and recenters the shell and sets
 * VariablesGlobales.cambioFuente. The apariencia object is shared with the caller and edited in
 * place, so changes made by the listeners remain in it whether the dialog ends through validar or
 * cerrar. Each size choice is also checked against the screen width.
 */
package principal.pantallas.apariencias;

import ralbeRio.ventanasGenericas.ShellVentanaIndependiente;

import ralsaDex.FuncionesFuentesTexto;
import ralsaDex.FuncionesGraficas;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;

import variables.VariablesGlobales;

public class VentanaFuente extends ShellVentanaIndependiente {

   private Apariencia apariencia;
   private Combo comboFamilia;
   private Combo comboTamanho;
   private Button botonDefectoFuente;
   /**
    * Size last applied by aplicarApariencia, compared with tamanoFuenteAnterior to decide whether
    * the font size changed.
    */
   private int tamanhoFuente;  
   private Button botonReset=null;
   private Button botonNegrita=null;
   private Composite contenedor=null;

   /**
    * Size held by apariencia when the dialog opened and never updated afterwards, so cambioFuente
    * always compares against this starting value.
    */
   private int tamanoFuenteAnterior=0;
   
   public VentanaFuente(PestanaApariencia shellPadre, Apariencia apariencia) {
      
      super(shellPadre.getVentana(), SWT.APPLICATION_MODAL | SWT.BORDER | SWT.TITLE, shellPadre.getVentanaConfiguracionPadre(), new String[] {"cerrar", "validar"});
      
      // With a null apariencia no widgets are built and the shell is never opened, so the combo
      // and button fields stay null.
      if (apariencia!=null) {
         // Captured before any listener can change apariencia, so it keeps the opening size.
         tamanoFuenteAnterior=apariencia.getFuenteTamanho();
      this.apariencia = apariencia;
         shell.setText("Apariencia");         
         crearComponentes(); 
         aplicarApariencia();
         shell.setVisible(true);
         shell.open();
         shell.setData(this);
        }
   }
   /**
    * When true, the controls are first filled with the defaults and then locked; when false they
    * are only unlocked and keep what they show, so unchecking does not bring back the earlier
    * values.
    */
   public void seleccionarFuentePorDefecto(boolean isEnabledFuentePorDefecto){
      if (isEnabledFuentePorDefecto)
         rellenarPorDefectoFuente();
      comboFamilia.setEnabled(!isEnabledFuentePorDefecto);      
      comboTamanho.setEnabled(!isEnabledFuentePorDefecto);
      botonNegrita.setEnabled(!isEnabledFuentePorDefecto);      
   }
   private void crearComponentes() {
      
      //Crea el cuadro del panel de Configuracion de Apariencia
      contenedor = new Composite(shell, SWT.NONE);
      contenedor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      GridLayout formatoRejilla = new GridLayout(1, true);
      formatoRejilla.marginWidth = 10;
      formatoRejilla.marginHeight = 10;
      formatoRejilla.horizontalSpacing = 10;
      formatoRejilla.verticalSpacing = 10;
      contenedor.setLayout(formatoRejilla);
      
      //Etiqueta con el Nombre
      Label etiquetaNombre = new Label(contenedor, SWT.NONE);
      etiquetaNombre.setText("Nombre de la apariencia:");
      etiquetaNombre.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, true)); 

      //Crea El grupo de controles de la fuente
      crearGrupoFuente();
     
      // crearGrupoFuente must run before these listeners are attached because it creates the
      // buttons and combos they are added to.
      botonDefectoFuente.addSelectionListener(new SelectionAdapter() {
         @Override
         public void widgetSelected(SelectionEvent seleccionado) {
           
            seleccionarFuentePorDefecto(botonDefectoFuente.getSelection());
            
            actualizarObjApariencia();
            aplicarApariencia();
            
         }
      });
      
      
      botonNegrita.addSelectionListener(new SelectionAdapter() {
         @Override
         public void widgetSelected(SelectionEvent seleccionado) {
            actualizarObjApariencia();            
            aplicarApariencia();
         }
      });
      
      botonReset = new Button(contenedor, SWT.PUSH);
      botonReset.setText("Reset");
      botonReset.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.GRAB_HORIZONTAL));
      botonReset.addSelectionListener(new SelectionAdapter() {
         @Override
         public void widgetSelected(SelectionEvent porDefecto) {
            
            // Setting the check fires no selection event, so notifyListeners runs the default-font
            // listener by hand: defaults are loaded, the controls locked, apariencia updated and
            // the font applied.
            botonDefectoFuente.setSelection(true);
            botonDefectoFuente.notifyListeners(SWT.Selection, new Event());
            
         }
      });
      
      comboFamilia.addSelectionListener(new SelectionAdapter() {
         @Override
         public void widgetSelected(SelectionEvent e) {
            actualizarObjApariencia();            
            aplicarApariencia();
            
         }
      });      
      
      comboTamanho.addSelectionListener(new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent e) {
           actualizarObjApariencia();            
           aplicarApariencia();
           
           // Runs after aplicarApariencia, so the measurement uses the size just stored in
           // apariencia; the warning does not undo the choice.
           if( !checkDimensionShell() ) {  //comprobar que cabe una linea en el shell                
              String msg = "La letra seleccionada es demasiado grande. Algunas pantallas podr\u00edan no ser visibles completamente";
              notificarError(msg, comboTamanho);
              }   
           
        }
     });     
       
   }
   
   private void notificarError(String texto, Control control) {
      MessageBox mensaje = new MessageBox(shell, SWT.ICON_INFORMATION);
      mensaje.setMessage(texto);
      mensaje.setText("Datos incorrectos");
      mensaje.open();
      control.setFocus();
   }
   
   /**
    * Reports whether 100 average-width characters of the current apariencia font fit in the
    * display's client area. Example: an average width of 12 pixels needs 1200, so a
    * 1920-pixel-wide area passes and a 1024-pixel one fails. Display.getCurrent() is only non-null
    * on the user-interface thread, so this must be called from it.
    */
   public boolean checkDimensionShell(){      
      
    Font fuente = new Font(Display.getCurrent(), apariencia.getFuenteFamilia(), apariencia.getFuenteTamanho(), apariencia.getFuenteEstilo());
    
    GC gc= new GC(Display.getCurrent());
    gc.setFont(fuente);
    
    double anchuraGC= gc.getFontMetrics().getAverageCharWidth();
    gc.dispose();
    return shell.getDisplay().getClientArea().width > anchuraGC*100;//100 caracteres
   } 
      
   /**
    * A combo with no selection (index -1) leaves the matching apariencia value unchanged, while
    * the bold flag is always copied. parseInt only sees items written by rellenarComboTamanho, all
    * decimal integers.
    */
   public void actualizarObjApariencia(){
      
      if (comboFamilia.getSelectionIndex() >= 0) {
         String fuenteFamilia = comboFamilia.getItem(comboFamilia.getSelectionIndex());
         apariencia.setFuenteFamilia(fuenteFamilia);
      }
      if (comboTamanho.getSelectionIndex() >= 0)
         apariencia.setFuenteTamanho(Integer.parseInt(comboTamanho.getItem(comboTamanho.getSelectionIndex())));
      apariencia.setNegrita(botonNegrita.getSelection());
      
   }
   private void crearGrupoFuente() {
     
      Group grupoFuente = new Group(contenedor, SWT.SHADOW_IN);
      grupoFuente.setText("Fuente");
      grupoFuente.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      // Three columns: the default check spans all three, family takes a label plus a two-column
      // combo, and the last row holds the size label, size combo and bold check.
      GridLayout layoutFuente = new GridLayout(3, false);
      layoutFuente.marginWidth = 10;
      layoutFuente.marginHeight = 10;
      layoutFuente.horizontalSpacing = 10;
      layoutFuente.verticalSpacing = 10;
      grupoFuente.setLayout(layoutFuente);
      //Cabecera
      
      botonDefectoFuente = new Button(grupoFuente, SWT.CHECK);
      botonDefectoFuente.setText("Valores por defecto");
      botonDefectoFuente.setToolTipText("Rellena los campos de la fuente con sus valores por defecto");
      botonDefectoFuente.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

      //Familia
      Label etiquetaFamilia = new Label(grupoFuente, SWT.NONE);
      etiquetaFamilia.setText("Familia:");
      comboFamilia = new Combo(grupoFuente, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
      comboFamilia.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
      comboFamilia.setToolTipText("Selección de la familia de la fuente");
      rellenarComboFamilias(comboFamilia);
      // If the stored family is not listed, indexOf returns -1 and SWT ignores the out-of-range
      // select, leaving the combo without a selection.
      comboFamilia.select(comboFamilia.indexOf(apariencia.getFuenteFamilia()));
      //Tamaño
      Label etiquetaTamanho = new Label(grupoFuente, SWT.NONE);
      etiquetaTamanho.setText("Tamaño:");
      etiquetaTamanho.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
      comboTamanho = new Combo(grupoFuente, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
      comboTamanho.setToolTipText("Selección de la familia de la fuente");
      rellenarComboTamanho(comboTamanho);
      // A stored size that is not a generated item, such as 17, likewise leaves the size combo
      // unselected.
      comboTamanho.select(comboTamanho.indexOf(Integer.toString(apariencia.getFuenteTamanho())));      
      comboTamanho.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
      //negrita
      botonNegrita = new Button(grupoFuente, SWT.CHECK);
      botonNegrita.setText("Negrita");
      botonNegrita.setSelection(apariencia.isNegrita());
      botonNegrita.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false)); 
      
      grupoFuente.pack();
   }
   private void rellenarComboFamilias(Combo combo) {
      
      FuncionesFuentesTexto.rellenarComboFamiliasFuente(combo);
   }
   /**
    * The step chosen after adding a value applies to the next one, giving 6 to 16 by 1, 18 to 28
    * by 2, 32 to 48 by 4, 54 to 72 by 6 and then 80, 88, 96; the following value, 104, ends the
    * loop.
    */
   private void rellenarComboTamanho(Combo combo) {
      
      int incremento = 1;
      for (int i=6; i<=96; i+=incremento) {
         
         combo.add(Integer.toString(i));            
         if (i>=16&&i<28) incremento = 2;
         else if (i>=28&&i<48) incremento = 4;
         else if (i>=48&&i<72) incremento = 6;
         else if (i>=72) incremento = 8;         
      }
   }
   
   /**
    * Only moves the controls to the defaults from TrataXMLApariencias; apariencia is untouched
    * until actualizarObjApariencia runs.
    */
   public void rellenarPorDefectoFuente() {
      
      Apariencia aparienciaDefecto = TrataXMLApariencias.getAparienciaDefecto();
      //Fuente
      comboFamilia.select(comboFamilia.indexOf(aparienciaDefecto.getFuenteFamilia()));
      comboTamanho.select(comboTamanho.indexOf(Integer.toString(aparienciaDefecto.getFuenteTamanho())));
      botonNegrita.setSelection(aparienciaDefecto.isNegrita());
   }
   
   /**
    * The font comes from the values stored in apariencia, not from the controls, so
    * actualizarObjApariencia has to run first for a new choice to show.
    */
   public void aplicarApariencia(){
      
      Font fuente = new Font(shell.getDisplay(), apariencia.getFuenteFamilia(), apariencia.getFuenteTamanho(), apariencia.getFuenteEstilo());
      FuncionesGraficas.aplicarApariencia(shell, fuente);
      this.setTamanhoBase(apariencia.getFuenteTamanho());
      // The flag reflects only the latest call: returning to the opening size sets it back to
      // false.
      if(tamanoFuenteAnterior!=tamanhoFuente){
         VariablesGlobales.cambioFuente=true;
      }else{
         VariablesGlobales.cambioFuente=false;
      }
      // Packing after the font change resizes the shell to fit the new text before it is
      // recentered.
      shell.pack();
      FuncionesGraficas.centraVentana(shell);
   }
   
   public int getTamanhoBase() {
      return tamanhoFuente;
   }
   
   public void setTamanhoBase(int tamanho) {
      tamanhoFuente = tamanho;
   }
   
   /**
    * The base window's configuration, file selection, import, export, save and navigation hooks
    * are left empty here.
    */
   @Override
   public void configurar() {
   }

   @Override
   public void mostrarSeleccionDirectorio() {
   }

   @Override
   public void mostrarSeleccionFichero() {
   }

   @Override
   public void mostrarSeleccionFicheroODirectorio() {
   }

   @Override
   public void exportarInformacion() {
   }
   
   @Override
   public void guardarInformacion() {
   }

   @Override
   public void importarInformacion() {
   }
   @Override
   protected void cerrarVentana() {
      if (!shell.isDisposed())
         shell.close();
   }
   /**
    * Copies the controls into apariencia once more before closing; cerrarVentana alone does not
    * undo edits made by the listeners.
    */
   @Override
   protected void validarVentana() {
      
      actualizarObjApariencia();
      
      cerrarVentana();
      
   }
   @Override
   protected void establecerNavegacionEntreControles() {
   }
}
