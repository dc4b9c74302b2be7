/*
 * Turns tabular data into JFreeChart bar, column, line, pie, area or radial charts, and saves
 * charts as JPEG files. The data comes either from rows of an SWT-backed CustomTable or from a
 * String matrix whose first row holds the headers. generarGrafica and generarGraficaPreview pick
 * the chart kind from InformacionGraficos.tipoGrafico, build a dataset with a generarDataSet or
 * generarPieDataSet overload, and pass it to a generarGrafico* builder; each builder returns null
 * when handed a null dataset. InformacionGraficos carries the settings: selected columns, label
 * column, axis inversion, titles, 3D, legend and gridline flags. Cell text is parsed as a number
 * with the pattern "#,###.##", and text that does not parse counts as 0.
 */
package graficas;

import constantes.ConstantesGeneradorGraficos;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.swt.widgets.TableItem;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.PieSectionLabelGenerator;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.MultiplePiePlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.SpiderWebPlot;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.ui.RectangleEdge;

import principal.CustomTable;

import utils.LogDatisa;

public class GeneradorGraficas
{
	/**
	 * Writes the chart as a width by height pixel JPEG at strRuta; if writing throws IOException
	 * it logs the message and returns false, otherwise it returns true.
	 */
	public static boolean guardarGraficoEnFichero(JFreeChart chart, String strRuta, int width, int height)
	{
		try
		{
			ChartUtilities.saveChartAsJPEG(new java.io.File(strRuta), chart, width, height);
		}
		catch (IOException e)
		{
			LogDatisa.getLoggerAplicacion().error("No se puede guardar la gráfica en fichero. " + e.getMessage());
			return false;
		}

		return true;
	}

	/**
	 * Same as the overload above with a fixed 500 by 300 pixel image.
	 */
	public static boolean guardarGraficoEnFichero(JFreeChart chart, String strRuta)
	{
		return guardarGraficoEnFichero(chart, strRuta, 500, 300);
	}

	/**
	 * Builds a category dataset from the table. Cell text for column c is read with getText(c + 1)
	 * while its header comes from getColumnaByIndex(c), so item text is offset by one from column
	 * indexes. Returns null when no value was added, which makes the chart builders return null.
	 */
	private static DefaultCategoryDataset generarDataSet(CustomTable grid, boolean bUsarColumnaEtiquetas, int iNumColumnaEtiqueta, boolean invertir,
	        ArrayList<Boolean> arrayList)
	{
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();

		int iNumColumnas = grid.getNumColumnas();
		int iNumFilas = grid.getNumLineas();

		for (int iFila = 0; iFila < iNumFilas; iFila++)
		{
			TableItem linea = grid.getItem(iFila);
			// Duplicate row labels share one key, and DefaultCategoryDataset.setValue replaces an
			// existing value under the same keys, so such rows merge into one holding the later
			// row's values.
			String strRowKey = linea.getText(iNumColumnaEtiqueta + 1);

			for (int iColumna = 0; iColumna < iNumColumnas; iColumna++)
			{
				// A column is plotted only when the selection list has exactly one flag per
				// column, its flag is true and it is not the label column; a list of any other
				// size adds nothing, so the method returns null.
				if (arrayList.size() == iNumColumnas && arrayList.get(iColumna) && iNumColumnaEtiqueta != iColumna)
				{
					double dValor = 0;

					try
					{
						DecimalFormat fmt = new DecimalFormat("#,###.##");
						// parse with a ParsePosition returns null instead of throwing when nothing
						// numeric starts the text, hence the null check giving 0; trailing text is
						// ignored, e.g. "12 kg" gives 12. Grouping and decimal symbols come from
						// the default locale.
						Number n = fmt.parse(linea.getText(iColumna + 1), new ParsePosition(0));
						dValor = (n == null ? 0 : n.doubleValue());
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					String strColumnKey = grid.getColumnaByIndex(iColumna).getText();

					// Without inversion each table row is a series and each selected column a
					// category; inverting swaps them, e.g. the cell at row A, column C1 goes to
					// series C1, category A.
					if (invertir)
						dataset.setValue(dValor, strColumnKey, strRowKey);
					else
						dataset.setValue(dValor, strRowKey, strColumnKey);
				}
			}
		}

		if (dataset.getColumnCount() > 0)
			return dataset;
		else
			return null;
	}

	/**
	 * Matrix form of the overload above: row 0 holds column headers, data starts at row 1, label
	 * and cell indexes are used without offset, and the dataset is returned even when empty. grid
	 * needs at least one row because grid[0] gives the column count.
	 */
	private static DefaultCategoryDataset generarDataSet(String[][] grid, boolean bUsarColumnaEtiquetas, int iNumColumnaEtiqueta, boolean invertir,
	        ArrayList<Boolean> arrayList)
	{
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();

		int iNumColumnas = grid[0].length;
		int iNumFilas = grid.length;

		for (int iFila = 1; iFila < iNumFilas; iFila++)
		{
			String linea[] = grid[iFila];
			String strRowKey = linea[iNumColumnaEtiqueta];

			for (int iColumna = 0; iColumna < iNumColumnas; iColumna++)
			{
				if (arrayList.size() == iNumColumnas && arrayList.get(iColumna) && iNumColumnaEtiqueta != iColumna)
				{
					double dValor = 0;

					try
					{
						DecimalFormat fmt = new DecimalFormat("#,###.##");
						Number n = fmt.parse(linea[iColumna], new ParsePosition(0));
						dValor = (n == null ? 0 : n.doubleValue());
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					String strColumnKey = grid[0][iColumna];

					if (invertir)
						dataset.setValue(dValor, strColumnKey, strRowKey);
					else
						dataset.setValue(dValor, strRowKey, strColumnKey);
				}
			}
		}

		return dataset;
	}

	/**
	 * Builds data for multiple pie charts: one series per selected column (pies), one category per
	 * table row (etiquetas), stored as data[series][row].
	 */
	private static CategoryDataset generarPieDataSet(CustomTable grid, int iNumColumnaEtiqueta, boolean invertir, ArrayList<Boolean> arrayList)
	{
		int iNumColumnas = grid.getNumColumnas();
		int iNumFilas = grid.getNumLineas();

		// Counts series to size the arrays; the fill loop below must pick exactly the same
		// columns, since tarta indexes both pies and data.
		int tartas = 0;
		for (int iColumna = 0; iColumna < arrayList.size(); iColumna++)
		{
			if (arrayList.get(iColumna) && iNumColumnaEtiqueta != iColumna)
			{
				tartas++;
			}
		}
		double data[][] = new double[tartas][iNumFilas];
		String pies[] = new String[tartas];
		String etiquetas[] = new String[iNumFilas];

		for (int iFila = 0; iFila < iNumFilas; iFila++)
		{
			// tarta restarts at 0 on every row, so the k-th selected column of each row always
			// lands in series k.
			int tarta = 0;
			TableItem linea = grid.getItem(iFila);
			String strRowKey = linea.getText(iNumColumnaEtiqueta + 1);
			etiquetas[iFila] = strRowKey;
			for (int iColumna = 0; iColumna < iNumColumnas; iColumna++)
			{
				if (arrayList.size() == iNumColumnas && arrayList.get(iColumna) && iNumColumnaEtiqueta != iColumna)
				{
					double dValor = 0;
					try
					{
						DecimalFormat fmt = new DecimalFormat("#,###.##");
						Number n = fmt.parse(linea.getText(iColumna + 1), new ParsePosition(0));
						dValor = (n == null ? 0 : n.doubleValue());
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					pies[tarta] = grid.getColumnaByIndex(iColumna).getText();
					data[tarta++][iFila] = dValor;
				}
			}
		}

		// Inversion swaps the key arrays and transposes data from tartas x rows to rows x tartas,
		// so each table row becomes a series, giving one pie per row instead of one per column.
		if (invertir)
		{
			String temp[] = pies;
			pies = etiquetas;
			etiquetas = temp;
			double trans_data[][] = new double[iNumFilas][tartas];
			for (int i = 0; i < tartas; i++)
			{
				for (int j = 0; j < iNumFilas; j++)
				{
					trans_data[j][i] = data[i][j];
				}
			}
			data = trans_data;
		}

		CategoryDataset categoryDataset = null;
		try
		{
			// createCategoryDataset takes row keys, column keys and data[row][column]; when it
			// rejects its arguments with IllegalArgumentException a warning is logged and null is
			// returned, so generarGraficoTarta returns null too.
			categoryDataset = org.jfree.data.general.DatasetUtilities.createCategoryDataset(pies, etiquetas, data);
		}
		catch (IllegalArgumentException iae)
		{
			LogDatisa.getLoggerAplicacion().warn(ConstantesGeneradorGraficos.ERROR_GENERANDO_TIPO_GRAFICO);
		}

		return categoryDataset;
	}

	/**
	 * Matrix form: row 0 is the header, so iNumFilas excludes it and row iFila reads grid[iFila +
	 * 1]. With the preview grid, label column 0 and flags {false,true,true,true}: tartas = 3, pies
	 * = C1,C2,C3, etiquetas = A,B,C and data[0] = {1,9,5}, so pie C1 has sections A=1, B=9, C=5.
	 */
	private static CategoryDataset generarPieDataSet(String[][] grid, int iNumColumnaEtiqueta, boolean invertir, ArrayList<Boolean> arrayList)
	{
		int iNumColumnas = grid[0].length;
		int iNumFilas = grid.length - 1;

		int tartas = 0;
		// In this overload the count covers every true flag, without comparing against the label
		// column or the list size.
		for (Boolean seleccionado : arrayList)
		{
			if (seleccionado)
			{
				tartas++;
			}
		}
		double data[][] = new double[tartas][iNumFilas];
		String pies[] = new String[tartas];
		String etiquetas[] = new String[iNumFilas];

		for (int iFila = 0; iFila < iNumFilas; iFila++)
		{
			int tarta = 0;
			String linea[] = grid[iFila + 1];
			String strRowKey = linea[iNumColumnaEtiqueta];
			etiquetas[iFila] = strRowKey;
			for (int iColumna = 0; iColumna < iNumColumnas; iColumna++)
			{
				if (arrayList.size() == iNumColumnas && arrayList.get(iColumna) && iNumColumnaEtiqueta != iColumna)
				{
					double dValor = 0;
					try
					{
						DecimalFormat fmt = new DecimalFormat("#,###.##");
						Number n = fmt.parse(linea[iColumna], new ParsePosition(0));
						dValor = (n == null ? 0 : n.doubleValue());
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					pies[tarta] = grid[0][iColumna];
					data[tarta++][iFila] = dValor;
				}
			}
		}

		if (invertir)
		{
			String temp[] = pies;
			pies = etiquetas;
			etiquetas = temp;
			double trans_data[][] = new double[iNumFilas][tartas];
			for (int i = 0; i < tartas; i++)
			{
				for (int j = 0; j < iNumFilas; j++)
				{
					trans_data[j][i] = data[i][j];
				}
			}
			data = trans_data;
		}

		CategoryDataset categoryDataset = null;
		try
		{
			categoryDataset = org.jfree.data.general.DatasetUtilities.createCategoryDataset(pies, etiquetas, data);
		}
		catch (IllegalArgumentException iae)
		{
			LogDatisa.getLoggerAplicacion().warn(ConstantesGeneradorGraficos.ERROR_GENERANDO_TIPO_GRAFICO);
		}

		return categoryDataset;
	}

	/**
	 * Builds a bar chart, 3D when bGrafico3D is set; orientation is read from
	 * informacion.getOrientacion(), which callers set beforehand (horizontal for bars, vertical
	 * for columns).
	 */
	private static JFreeChart generarGraficoBarras(InformacionGraficos informacion, CategoryDataset datos)
	{
		JFreeChart grafico = null;

		if (datos != null)
		{
			if (informacion.bGrafico3D)
			{
				grafico = ChartFactory.createBarChart3D(informacion.strTitulo,
				        informacion.strTextoCategoriaX,
				        informacion.strTextoCategoriaY,
				        datos, informacion.getOrientacion(), informacion.bMostrarLeyenda,
				        informacion.bGenerarTooltips,
				        informacion.bGenerarURLs
						);
			}
			else
			{
				grafico = ChartFactory
				        .createBarChart(
				        
				        informacion.strTitulo,
				                informacion.strTextoCategoriaX,
				                informacion.strTextoCategoriaY,
				                datos, informacion.getOrientacion(), informacion.bMostrarLeyenda,
				                informacion.bGenerarTooltips,
				                informacion.bGenerarURLs
				        );
			}

			// Applies the gridline flags and legend position, shared with line charts.
			grafico = personalizarGrafico(informacion, grafico);
		}

		return grafico;
	}

	/**
	 * Same steps as generarGraficoBarras, using line renderers.
	 */
	private static JFreeChart generarGraficoLineas(InformacionGraficos informacion, CategoryDataset datos)
	{
		JFreeChart grafico = null;

		if (datos != null)
		{
			if (informacion.bGrafico3D)
			{
				grafico = ChartFactory.createLineChart3D(informacion.strTitulo, informacion.strTextoCategoriaX, informacion.strTextoCategoriaY, datos,
				        informacion.getOrientacion(), informacion.bMostrarLeyenda, informacion.bGenerarTooltips, informacion.bGenerarURLs);
			}
			else
			{
				grafico = ChartFactory.createLineChart(informacion.strTitulo, informacion.strTextoCategoriaX, informacion.strTextoCategoriaY, datos,
				        informacion.getOrientacion(), informacion.bMostrarLeyenda, informacion.bGenerarTooltips, informacion.bGenerarURLs);
			}

			grafico = personalizarGrafico(informacion, grafico);

		}
		return grafico;
	}

	/**
	 * Shows or hides domain (X) and range (Y) gridlines from the flags and moves the legend. Only
	 * bar and line charts reach here, and their plots are category plots.
	 */
	private static JFreeChart personalizarGrafico(InformacionGraficos informacion, JFreeChart grafico)
	{
		CategoryPlot plot = (CategoryPlot) grafico.getCategoryPlot();

		plot.setDomainGridlinesVisible(informacion.bLineasEjeX);
		plot.setRangeGridlinesVisible(informacion.bLineasEjeY);

		// The factories create no legend when bMostrarLeyenda is false, so getLegend returns null
		// then; a posLeyenda value with no case below leaves the factory's position.
		LegendTitle legend = grafico.getLegend();
		if (legend != null)
		{
			switch (informacion.posLeyenda)
			{
			case IZQUIERDA:
				legend.setPosition(RectangleEdge.LEFT);
				break;

			case DERECHA:
				legend.setPosition(RectangleEdge.RIGHT);
				break;

			case ARRIBA:
				legend.setPosition(RectangleEdge.TOP);
				break;

			case ABAJO:
				legend.setPosition(RectangleEdge.BOTTOM);
				break;
			}
		}

		return grafico;
	}

	/**
	 * TableOrder.BY_ROW draws one pie per dataset row key; with generarPieDataSet that is one pie
	 * per selected column, or per table row when axes are inverted.
	 */
	private static JFreeChart generarGraficoTarta(InformacionGraficos informacion, CategoryDataset datos)
	{
		JFreeChart chart = null;

		if (datos != null)
		{
			if (informacion.bGrafico3D)
			{
				chart = org.jfree.chart.ChartFactory.createMultiplePieChart3D(informacion.strTitulo,
				        datos,
				        org.jfree.util.TableOrder.BY_ROW,
				        informacion.bMostrarLeyenda,
				        informacion.bGenerarTooltips, informacion.bGenerarURLs);
			}
			else
			{
				chart = org.jfree.chart.ChartFactory.createMultiplePieChart(informacion.strTitulo,
				        datos,
				        org.jfree.util.TableOrder.BY_ROW,
				        informacion.bMostrarLeyenda,
				        informacion.bGenerarTooltips, informacion.bGenerarURLs);

			}
			// MultiplePiePlot draws every pie from one template chart, so settings on its PiePlot
			// reach all pies: half-transparent sections and labels from CustomLabelGenerator.
			MultiplePiePlot plot = (MultiplePiePlot) chart.getPlot();
			PiePlot piePlot = (PiePlot) plot.getPieChart().getPlot();
			piePlot.setForegroundAlpha(0.5f);
			piePlot.setLabelGenerator(new CustomLabelGenerator());
		}
		return chart;
	}

	/**
	 * Always a flat area chart; gridlines and legend position keep the factory defaults, and a
	 * foreground alpha of 0.5 lets areas drawn in front show those behind.
	 */
	private static JFreeChart generarGraficoAreas(InformacionGraficos informacion, CategoryDataset datos)
	{
		JFreeChart chart = null;

		if (datos != null)
		{

			chart = ChartFactory.createAreaChart(informacion.strTitulo,
			        informacion.strTextoCategoriaX,
			        informacion.strTextoCategoriaY,
			        datos,
			        informacion.getOrientacion(),
			        informacion.bMostrarLeyenda,
			        informacion.bGenerarTooltips,
			        informacion.bGenerarURLs
					);

			Plot plot = chart.getPlot();
			plot.setForegroundAlpha(0.5f);
		}

		return chart;
	}

	/**
	 * Builds a spider web chart directly around the dataset. The JFreeChart constructor gets false
	 * for its legend, and a LegendTitle is then added at the bottom, so this legend shows whatever
	 * bMostrarLeyenda or posLeyenda hold.
	 */
	private static JFreeChart generarGraficoRadial(InformacionGraficos informacion, CategoryDataset datos)
	{
		JFreeChart chart = null;

		if (datos != null)
		{

			SpiderWebPlot spiderwebplot = new SpiderWebPlot(datos);
			// The first axis is drawn at 54 degrees, and an interior gap of 0.40 keeps 40 percent
			// of the plot area as margin around the web.
			spiderwebplot.setStartAngle(54D);
			spiderwebplot.setInteriorGap(0.40D);
			spiderwebplot.setToolTipGenerator(new StandardCategoryToolTipGenerator());

			chart = new JFreeChart(informacion.strTitulo, TextTitle.DEFAULT_FONT, spiderwebplot, false);
			LegendTitle legendtitle = new LegendTitle(spiderwebplot);
			legendtitle.setPosition(RectangleEdge.BOTTOM);
			chart.addSubtitle(legendtitle);
		}

		return chart;
	}

	/**
	 * Labels each pie section with its raw value. Values reach the dataset as doubles, so a cell
	 * "9" is labelled "9.0".
	 */
	static class CustomLabelGenerator implements PieSectionLabelGenerator
	{

		public java.text.AttributedString generateAttributedSectionLabel(PieDataset dataset, Comparable key)
		{
			return null;
		}

		public String generateSectionLabel(PieDataset dataset, Comparable key)
		{
			String value = null;
			if (dataset != null)
			{
				// The label is the value's toString, with no number formatting applied.
				value = dataset.getValue(key).toString();
			}
			return value;

		}
	}

	/**
	 * Entry point for real table data. It writes orientacion into the caller's informacion object,
	 * which keeps that orientation after the call. Returns null for a tipoGrafico with no case, or
	 * when the dataset builder returns null.
	 */
	public static JFreeChart generarGrafica(CustomTable grid, InformacionGraficos informacion)
	{
		JFreeChart grafico = null;

		switch (informacion.tipoGrafico)
		{
		case GRAFICO_BARRAS:
			informacion.orientacion = ConstantesGeneradorGraficos.ORIENTACION.HORIZONTAL;
			grafico = generarGraficoBarras(
			        informacion,
			        generarDataSet(grid, informacion.bUsarColumnaEtiquetas, informacion.iNumColumnaEtiquetas, informacion.bInvertirEjes,
			                informacion.alRangoColumnas));
			break;
		case GRAFICO_COLUMNAS:
			informacion.orientacion = ConstantesGeneradorGraficos.ORIENTACION.VERTICAL;
			grafico = generarGraficoBarras(
			        informacion,
			        generarDataSet(grid, informacion.bUsarColumnaEtiquetas, informacion.iNumColumnaEtiquetas, informacion.bInvertirEjes,
			                informacion.alRangoColumnas));
			break;
		case GRAFICO_LINEAS:
			informacion.orientacion = ConstantesGeneradorGraficos.ORIENTACION.VERTICAL;
			grafico = generarGraficoLineas(
			        informacion,
			        generarDataSet(grid, informacion.bUsarColumnaEtiquetas, informacion.iNumColumnaEtiquetas, informacion.bInvertirEjes,
			                informacion.alRangoColumnas));
			break;
		case GRAFICO_TARTAS:
			informacion.orientacion = ConstantesGeneradorGraficos.ORIENTACION.VERTICAL;
			// Pie charts use generarPieDataSet; every other kind shares generarDataSet.
			grafico = generarGraficoTarta(informacion, generarPieDataSet(grid, informacion.iNumColumnaEtiquetas, informacion.bInvertirEjes,
			        informacion.alRangoColumnas));
			break;
		case GRAFICO_AREAS:
			informacion.orientacion = ConstantesGeneradorGraficos.ORIENTACION.VERTICAL;
			grafico = generarGraficoAreas(
			        informacion,
			        generarDataSet(grid, informacion.bUsarColumnaEtiquetas, informacion.iNumColumnaEtiquetas, informacion.bInvertirEjes,
			                informacion.alRangoColumnas));
			break;
		case GRAFICO_RADIAL:
			informacion.orientacion = ConstantesGeneradorGraficos.ORIENTACION.VERTICAL;
			grafico = generarGraficoRadial(
			        informacion,
			        generarDataSet(grid, informacion.bUsarColumnaEtiquetas, informacion.iNumColumnaEtiquetas, informacion.bInvertirEjes,
			                informacion.alRangoColumnas));
			break;
		}

		return grafico;
	}

	/**
	 * Draws the chart kind chosen in infoOriginal over a fixed sample grid, with title "Preview"
	 * and no legend, tooltips, URLs or axis texts.
	 */
	public static JFreeChart generarGraficaPreview(InformacionGraficos infoOriginal)
	{
		JFreeChart grafico = null;

		// Row 0 holds headers and column 0 row labels; as a column chart this gives series A, B, C
		// over categories C1 to C3, with B at C1 equal to 9.
		String[][] grid = { { "", "C1", "C2", "C3" }, { "A", "1", "4", "7" }, { "B", "9", "3", "6" }, { "C", "5", "8", "2" } };

		// Overrides below are made on this new object, so infoOriginal's fields are not reassigned
		// here; fields not set below keep what the InformacionGraficos(infoOriginal) constructor
		// gave them.
		InformacionGraficos informacion = new InformacionGraficos(infoOriginal);
		informacion.strTitulo = "Preview";
		informacion.strTextoCategoriaX = "";
		informacion.strTextoCategoriaY = "";
		informacion.bMostrarLeyenda = false;
		informacion.bGenerarTooltips = false;
		informacion.bGenerarURLs = false;
		informacion.bUsarColumnaEtiquetas = false;
		informacion.iNumColumnaEtiquetas = 0;
		informacion.bInvertirEjes = false;
		// Four flags for four grid columns: the list size must equal grid[0].length or
		// generarDataSet adds nothing, and column 0 is off because it holds the labels.
		informacion.alRangoColumnas = new ArrayList<Boolean>(Arrays.asList(new Boolean[] { false, true, true, true }));

		// Chooses the kind from infoOriginal.tipoGrafico and sets orientation on the copy only,
		// unlike generarGrafica.
		switch (infoOriginal.tipoGrafico)
		{
		case GRAFICO_BARRAS:
			informacion.orientacion = ConstantesGeneradorGraficos.ORIENTACION.HORIZONTAL;
			grafico = generarGraficoBarras(
			        informacion,
			        generarDataSet(grid, informacion.bUsarColumnaEtiquetas, informacion.iNumColumnaEtiquetas, informacion.bInvertirEjes,
			                informacion.alRangoColumnas));
			break;
		case GRAFICO_COLUMNAS:
			informacion.orientacion = ConstantesGeneradorGraficos.ORIENTACION.VERTICAL;
			grafico = generarGraficoBarras(
			        informacion,
			        generarDataSet(grid, informacion.bUsarColumnaEtiquetas, informacion.iNumColumnaEtiquetas, informacion.bInvertirEjes,
			                informacion.alRangoColumnas));
			break;
		case GRAFICO_LINEAS:
			informacion.orientacion = ConstantesGeneradorGraficos.ORIENTACION.VERTICAL;
			grafico = generarGraficoLineas(
			        informacion,
			        generarDataSet(grid, informacion.bUsarColumnaEtiquetas, informacion.iNumColumnaEtiquetas, informacion.bInvertirEjes,
			                informacion.alRangoColumnas));
			break;
		case GRAFICO_TARTAS:
			informacion.orientacion = ConstantesGeneradorGraficos.ORIENTACION.VERTICAL;
			grafico = generarGraficoTarta(informacion, generarPieDataSet(grid, informacion.iNumColumnaEtiquetas, informacion.bInvertirEjes,
			        informacion.alRangoColumnas));
			break;
		case GRAFICO_AREAS:
			informacion.orientacion = ConstantesGeneradorGraficos.ORIENTACION.VERTICAL;
			grafico = generarGraficoAreas(
			        informacion,
			        generarDataSet(grid, informacion.bUsarColumnaEtiquetas, informacion.iNumColumnaEtiquetas, informacion.bInvertirEjes,
			                informacion.alRangoColumnas));
			break;
		case GRAFICO_RADIAL:
			informacion.orientacion = ConstantesGeneradorGraficos.ORIENTACION.VERTICAL;
			grafico = generarGraficoRadial(
			        informacion,
			        generarDataSet(grid, informacion.bUsarColumnaEtiquetas, informacion.iNumColumnaEtiquetas, informacion.bInvertirEjes,
			                informacion.alRangoColumnas));
			break;
		}

		return grafico;
	}
}
