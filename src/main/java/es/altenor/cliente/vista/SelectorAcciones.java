package es.altenor.cliente.vista;

import es.altenor.widgets.generador.estructuras.AccionDePantalla;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;
import org.eclipse.swt.widgets.Listener;

import variables.ParametrosOpciones;

public class SelectorAcciones extends Composite
{
	/**
	 * Constructor de la clase, la base
	 * @param parent
	 * @param style
	 */
	private SelectorAcciones(Composite parent, int style) {
		super(parent, style);
	}

	public SelectorAcciones(Composite pantalla, int style, ArrayList<AccionDePantalla> acciones)
	{
		// Llamamos al constructor principal
		this(pantalla, style);
		
		// Definimos el bound de la pantalla
		setBounds(pantalla.getSize().x + ParametrosOpciones.I_MARGEN_IZQUIERDO_PANTALLA, 0, 208, pantalla.getSize().y);
		
		// El layout de la pantalla
		setLayout(new FillLayout());
		
		// Bar donde se alojan los botones
		ExpandBar barra = new ExpandBar(this, SWT.NONE);
		barra.setBackground(getBackground());
		
		// Composite que contiene los botones
		Composite composite = new Composite(barra, SWT.NONE);
		
		// Layout que definira la disposicion de los botones
		GridLayout layout = new GridLayout();
		layout.marginBottom = 1;
		layout.marginRight = 1;
		layout.marginTop = 1;
		layout.marginLeft = 1;		
		layout.verticalSpacing = 1;
		layout.makeColumnsEqualWidth = true;
		composite.setLayout(layout);
		
		// Recorremos las acciones
		for(int i = 0; i < acciones.size(); i++)
		{
			// Creamos el boton
			Button boton = new Button(composite, 1073741832);
			boton.setText(acciones.get(i).getTitulo());
			boton.setData(acciones.get(i).getAccion());
			boton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			
			// Le añadimos un listener
			boton.addListener(SWT.Selection, new Listener() 
			{
				public void handleEvent(Event e) 
				{

				}
            });
		}
		
		// Encabezado del grupo
		final ExpandItem item = new ExpandItem(barra, 0, 0);
        item.setText("Acciones");
        item.setHeight(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
        item.setControl(composite);
        item.setExpanded(true);
	}	
}
