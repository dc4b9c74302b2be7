/*
 * Renders one page of a table for java.awt printing: the column titles, a black rule under them,
 * then as many data rows as fit. It holds no data of its own. It reads the table, fonts, colours,
 * pixel margins, orientation and per-column letter counts from the static fields of ImpresionGrid,
 * so those must be filled before the printer job calls print.
 */
package principal.pantallas.impresionGrid;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import org.eclipse.swt.widgets.TableItem;

class GridAImprimir implements Printable {
	/**
	 * Pixel gap around the header rule and after each row. It is also added as extra letters to
	 * each column's width.
	 */
	private final int SEPARACION = 2;
	private final int I_CARACTERES_SEPARACION_COLUMNAS = 2;
	
	@Override
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
		int numFilas = ImpresionGrid.datosAImprimir.getNumLineas();
		int numColumnas = ImpresionGrid.datosAImprimir.getNumColumnas();
		double altoAreaImprimible;
		
		// For any orientation other than "Vertical", the left and right margins are subtracted
		// here instead of the top and bottom ones.
		if(ImpresionGrid.orientacion.equals("Vertical"))
			altoAreaImprimible=pageFormat.getHeight()-ImpresionGrid.margen_superior_ppp-ImpresionGrid.margen_inferior_ppp;
		else
			altoAreaImprimible=pageFormat.getHeight()-ImpresionGrid.margen_derecho_ppp-ImpresionGrid.margen_izquierdo_ppp;
		
		graphics.setFont(ImpresionGrid.cabeceraFont);
		int altoCabecera = graphics.getFontMetrics().getHeight();
		float anchoMedioLetraCabecera = 0;
		// The average entry of getWidths (the widths of the first 256 characters) serves as the
		// pixel width of one letter.
		for(int indiceCaracter=0; indiceCaracter<graphics.getFontMetrics().getWidths().length; indiceCaracter++)
			anchoMedioLetraCabecera+=(float)graphics.getFontMetrics().getWidths()[indiceCaracter];
		anchoMedioLetraCabecera/=(float)graphics.getFontMetrics().getWidths().length;

		graphics.setFont(ImpresionGrid.filasFont);
		int altoFilas = graphics.getFontMetrics().getHeight();
		float anchoMedioLetraFilas = 0;
		for(int indiceCaracter=0; indiceCaracter<graphics.getFontMetrics().getWidths().length; indiceCaracter++)
			anchoMedioLetraFilas+=(float)graphics.getFontMetrics().getWidths()[indiceCaracter];
		anchoMedioLetraFilas/=(float)graphics.getFontMetrics().getWidths().length;
		
		// The header takes its height plus two SEPARACION gaps, and each row takes its height plus
		// one. Example: 800 pixels, header 12 and rows 10 give (800 - 16) / 12 = 65 rows.
		int maxFilas=(int) ((altoAreaImprimible-(altoCabecera+4))/(altoFilas+2));
		int pppX, pppY;
		if(ImpresionGrid.orientacion.equals("Vertical"))
			pppX=ImpresionGrid.margen_izquierdo_ppp;
		else
			pppX=ImpresionGrid.margen_inferior_ppp;
		if(ImpresionGrid.orientacion.equals("Vertical"))
			pppY=ImpresionGrid.margen_superior_ppp;
		else
			pppY=ImpresionGrid.margen_izquierdo_ppp;

		// An empty table yields no page, since 0 > -1 for page 0.
		if(pageIndex*maxFilas>numFilas-1)
			return Printable.NO_SUCH_PAGE;
			
		//CABECERA
		graphics.setFont(ImpresionGrid.cabeceraFont);
		graphics.setColor(ImpresionGrid.cabeceraColor);
		// drawString draws on the baseline, so y moves down one text height before drawing.
		pppY+=(altoCabecera);
		for(int i=0; i<numColumnas; i++) {
			String valor = ImpresionGrid.datosAImprimir.getColumnaByIndex(i).getText();
			
			graphics.drawString(valor, pppX, pppY);

			// Header and rows both step by the larger average width, so a column's title and cells
			// start at the same x.
			if(anchoMedioLetraCabecera>anchoMedioLetraFilas)
				pppX+=(ImpresionGrid.numeroMaximoLetrasColumnas.get(i)+SEPARACION)*anchoMedioLetraCabecera;
			else
				pppX+=(ImpresionGrid.numeroMaximoLetrasColumnas.get(i)+SEPARACION)*anchoMedioLetraFilas;
		}
		
		if(ImpresionGrid.orientacion.equals("Vertical"))
			pppX=ImpresionGrid.margen_izquierdo_ppp;
		else
			pppX=ImpresionGrid.margen_inferior_ppp;
		pppY+=SEPARACION;
		graphics.setColor(new java.awt.Color(0, 0, 0));
		if(ImpresionGrid.orientacion.equals("Vertical"))
			graphics.drawLine(ImpresionGrid.margen_izquierdo_ppp, pppY, (int) (pageFormat.getWidth() - ImpresionGrid.margen_derecho_ppp), pppY);
		else
			graphics.drawLine(ImpresionGrid.margen_inferior_ppp, pppY, (int) (pageFormat.getWidth() - ImpresionGrid.margen_superior_ppp), pppY);
		pppY+=SEPARACION;
		
		//FILAS
		graphics.setFont(ImpresionGrid.filasFont);
		graphics.setColor(ImpresionGrid.filasColor);
		for(int i=pageIndex*maxFilas; i<numFilas && i<(pageIndex*maxFilas)+maxFilas; i++) {
			pppY+=altoFilas;
			TableItem item = ImpresionGrid.datosAImprimir.getItem(i);
			
			for(int j=0; j<numColumnas; j++) {
				// Cell text is read at j + 1 while the header title uses index j.
				String valor = item.getText(j + 1);

				graphics.drawString(valor, pppX, pppY);

				if(anchoMedioLetraFilas>anchoMedioLetraCabecera)
					pppX+=(ImpresionGrid.numeroMaximoLetrasColumnas.get(j)+SEPARACION)*anchoMedioLetraFilas;
				else
					pppX+=(ImpresionGrid.numeroMaximoLetrasColumnas.get(j)+SEPARACION)*anchoMedioLetraCabecera;
			}
			pppY+=SEPARACION;

			if(ImpresionGrid.orientacion.equals("Vertical"))
				pppX=ImpresionGrid.margen_izquierdo_ppp;
			else
				pppX=ImpresionGrid.margen_inferior_ppp;
		}	
				
		return Printable.PAGE_EXISTS;
	}
}
