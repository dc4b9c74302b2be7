/*
 * Scrolls a CustomTable one row per timer tick from a start row toward an end row, in either
 * direction. After each step it schedules itself again on the display timer. Once it has gone past
 * the end row it stops scheduling and instead sends a table event for row iLineaFinal+1.
 */
package principal;

import teclado.MapaTeclado;

import variables.ParametrosOpciones;

class DesplazamientoGradual implements Runnable
	{
	private int iLineaInicial=0;
	private int iLineaFinal=0;
	private int iIndexSalto=0;
	private CustomTable laTabla;


public DesplazamientoGradual (CustomTable laTabla,int iLineaInicial,int iLineaFinal)
	{
	this.iLineaInicial=iLineaInicial;
	this.iLineaFinal=iLineaFinal;
	// The next row to scroll to starts at the start row, so the first run shows iLineaInicial
	// itself.
	iIndexSalto=iLineaInicial;
	this.laTabla=laTabla;
	}
		



	@Override
	public void run ()
		{
		laTabla.setTopIndex(iIndexSalto);
		
		if (iLineaInicial<=iLineaFinal)
			iIndexSalto++;
		else
			iIndexSalto--;

		// The test runs after the step, so the end row is still shown. For example, scrolling from
		// 3 to 5 shows tops 3, 4 and 5, and the event is sent on the third run.
		if (	(iLineaInicial<=iLineaFinal && iIndexSalto>iLineaFinal) ||
				(iLineaInicial>iLineaFinal && iIndexSalto<iLineaFinal))

			{
			String nombrePantalla= ((CustomShell)laTabla.getShell().getData()).getNombrePantalla();
			LanzadorEventoServidor.solicitudEnterOrAvPag=true;
			laTabla.lanzarEvento	(		1,
											laTabla.getNombre(),
											MapaTeclado.getNombreFuncionKBD ( 65 ),
											null,
											iLineaFinal+1,
											true,
											nombrePantalla,
											null,
											null
											);
			}
		else
			{
			laTabla.getDisplay().timerExec(ParametrosOpciones.I_MILISEG_RETARDO_COMPONENTES_TACTILES,this);
			}

		}
	}
