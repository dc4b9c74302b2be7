/*
 * Builds a table of named SWT images when the class loads, and passes lookups on to
 * RegistroGeneralImagenes. The static block calls agregarImagen once per entry. agregarImagen
 * reads the named file through FuncionesFicheros, turns it into an Image on the current Display,
 * wraps it in an ImageDescriptor and stores it under the given key in the shared general registry.
 * getImagen and getImagenDimension only forward to that registry. Java finishes the static block
 * before the first static method call runs, so every image listed here is loaded before any lookup
 * through this class.
 */
package talreVex;

import es.altenor.widgets.generador.traductores.elementos.ImagenDeMenu;
import es.altenor.widgets.registros.RegistroGeneralImagenes;

import ralsaDex.FuncionesFicheros;

import garleLia.InformacionSistema;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

public class RegistroImagenes
{
	// constantes
	public static final String strLogotipoPequeno="logotipoPequeno";
	public static final String strLogotipoGrande="logotipoGrande";
	/**
	 * Most of these constants are file names that the static block also uses as registry keys, so
	 * passing one of them to getImagen finds the image loaded from the file of the same name.
	 */
	public static final String BOCADILLO = "bocadillo.png";
	public static final String F6_VSELECCION="f6_vsel.png";
	public static final String F6_CALCULADORA="f6_calc_2.png";
	public static final String F6_CALENDARIO="f6_calendar_v2.png";
	public static final String F6_TEXTOS_2="f6_textos_2.png";
	public static final String F6_TEXTOS_3="f6_textos_3.png";
	public static final String FECHA_POPUP="navigate_right.png";
	public static final String INSERTAR_FILA_GRID="insertarFila.png";
	public static final String ELIMINAR_FILA_GRID="eliminarFila.png";
	public static final String ORDENACION="table_edit.png";
	/**
	 * INFO and CG9 are plain keys rather than file names; they match the entries loaded from
	 * info.gif and cg9.png.
	 */
	public static final String INFO="info";
	public static final String CG9 = "cg9";
	public static final String CERRAR_TECLADO_TACTIL = "delete_teclado_tactil.png";
	public static final String NOTA_ADJUNTA = "notebook.png";
	public static final String IMAGEN_ADJUNTA = "photo_scenery.png";
	public static final String DOC_GENERICO_ADJUNTO = "document_gear.png";
	public static final String CONFIGURAR = "gears.png";
	public static final String ABRIR_FILEDIALOG = "carpeta3.png";
	public static final String IMPORTAR = "import.png";
	/**
	 * These four name files only: the static block registers them under the keys "importar",
	 * "exportar", "guardar" and "configurar", not under the file names.
	 */
	public static final String EXPORTAR = "export.png";
	public static final String GUARDAR_TOOLBAR = "disk_blue.png";
	public static final String CONFIGURAR_TOOLBAR = "gear_edit.png";
	public static final String GRAFICO = "chart.png";
	public static final String GRAFICO_BARRAS = "bar-chart.png";
	public static final String GRAFICO_COLUMNAS = "column-chart.png";
	public static final String GRAFICO_LINEAS = "line-chart.png";
	public static final String GRAFICO_TARTA = "pie-chart.png";
	public static final String STR_VISIBLE = "visible.png";
	public static final String STR_INVISIBLE = "invisible.png";
	public static final String STR_FLECHA_ARRIBA = "flechaArriba.png";
	public static final String STR_FLECHA_ABAJO = "flechaAbajo.png";
	public static final String STR_ICONO_EXPANDBAR = "paperclip.png";
	public static final String STR_FONDO_TACTIL = "fondoTransparente.jpg";
	
	/**
	 * Runs once, when the class is first initialized. Each call loads its file at once, so every
	 * image is created up front rather than on first use. An exception from any load escapes the
	 * initializer and leaves the class unusable for the rest of the run. Display.getCurrent()
	 * returns a display only on a thread that owns one, so the first use of this class is expected
	 * on the UI thread.
	 */
	static
	{
		agregarImagen("icono_arbol", "stop.gif");
		agregarImagen("0001", "0001.gif");
		agregarImagen("0002", "0002.png");
		agregarImagen("0003", "0003.gif");
		agregarImagen("0004", "0004.png");
		agregarImagen("0005", "0005.png");
		agregarImagen("0006", "0006.gif");
		agregarImagen("0007", "0007.gif");
		agregarImagen("0008", "0008.gif");
		agregarImagen("0009", "0009.gif");
		agregarImagen("0010", "0010.gif");
		agregarImagen("0011", "0011.png");
		agregarImagen("0012", "0012.png");
		agregarImagen("0013", "0013.gif");
		agregarImagen("0014", "0014.gif");
		agregarImagen("0015", "0015.gif");
		agregarImagen("0016", "0016.gif");
		agregarImagen("0017", "0017.png");
		agregarImagen("0018", "0018.png");
		agregarImagen("0019", "0019.png");
		// Keys and file names need not match: key "0020" loads 0025.png and "0021" loads 0026.png,
		// so callers must look up by key, not by file name.
		agregarImagen("0020", "0025.png");
		agregarImagen("0021", "0026.png");
		agregarImagen("0022", "acccobro.png");
		agregarImagen("0023", "accpago.png");
		agregarImagen("0024", "analitica.png");
		// Several keys share one file: "/9900.xxx", "/9901.xxx" and "0101" all load 0023.gif, and
		// each call still reads the file again and creates a separate Image.
		agregarImagen("/9900.xxx", "0023.gif");
		agregarImagen("/9901.xxx", "0023.gif");
		agregarImagen("0101", "0023.gif");
		agregarImagen("0102", "0020.gif");
		agregarImagen("default", "representante.png");
		agregarImagen("carpeta1", "folder.png");
		agregarImagen("carpeta2", "folder.png");
		agregarImagen("acccobro", "acccobro.png");
		agregarImagen("accpago", "accpago.png");
		agregarImagen("analitica", "analitica.png");
		agregarImagen("aplicaciones", "aplicaciones.png");
		agregarImagen("articulo", "articulo.gif");
		agregarImagen("banco", "banco.gif");
		agregarImagen("c4", "c4.png");
		agregarImagen("c5", "c5.png");
		agregarImagen("calculadora", "calculadora.png");
		agregarImagen("calculocoste", "calculocoste.png");
		// "carpeta1" and "carpeta2" were already registered above with the same file, so these
		// calls load folder.png a second time; how the registry treats a repeated key decides
		// which Image it keeps.
		agregarImagen("carpeta1", "folder.png");
		agregarImagen("carpeta2", "folder.png");
		agregarImagen("carpeta3", "carpeta3.gif");
		agregarImagen("carpeta4", "carpeta4.gif");
		agregarImagen("carpeta5", "carpeta5.png");
		agregarImagen("cg0", "cg0.png");
		agregarImagen("cg1", "cg1.png");
		agregarImagen("cg10", "cg10.png");
		agregarImagen("cg11", "cg11.png");
		agregarImagen("cg12", "cg12.png");
		agregarImagen("cg2", "cg2.png");
		agregarImagen("cg3", "cg3.png");
		agregarImagen("cg4", "cg4.png");
		agregarImagen("cg5", "cg5.png");
		agregarImagen("cg6", "cg6.png");
		agregarImagen("cg7", "cg7.png");
		agregarImagen("cg8", "cg8.png");
		// Registered through the CG9 constant so that lookups with CG9 hit this entry.
		agregarImagen(CG9, "cg9.png");
		agregarImagen("cliente", "cliente.png");
		agregarImagen("conectar", "conectar.gif");
		agregarImagen("configura", "configura.png");
		agregarImagen("configurar", "configurar.gif");
		agregarImagen("cp0", "cp0.png");
		agregarImagen("cp1", "cp1.png");
		agregarImagen("cp10", "cp10.png");
		agregarImagen("cp11", "cp11.png");
		agregarImagen("cp12", "cp12.png");
		agregarImagen("cp13", "cp13.png");
		agregarImagen("cp14", "cp14.png");
		agregarImagen("cp2", "cp2.gif");
		agregarImagen("cp3", "cp3.png");
		agregarImagen("cp4", "cp4.png");
		agregarImagen("cp5", "cp5.png");
		agregarImagen("cp6", "cp6.png");
		agregarImagen("cp7", "cp7.png");
		agregarImagen("cp8", "cp8.png");
		agregarImagen("cp9", "cp9.gif");
		agregarImagen("cuenta", "cuenta.gif");
		agregarImagen("altenor", "altenor2.png");
		agregarImagen("declaracion", "declaracion.gif");
		agregarImagen("defcomunes", "defcomunes.gif");
		agregarImagen("defempresa", "defempresa.png");
		agregarImagen("desconectar", "desconectar.png");
		agregarImagen("empresas", "empresas.gif");
		agregarImagen("estado", "estado.gif");
		agregarImagen("estadofinan", "estadofinan.png");
		agregarImagen("factura", "factura.gif");
		agregarImagen("facturacion", "facturacion.png");
		agregarImagen("funespecial", "funespecial.gif");
		agregarImagen("grupousuarios", "grupousuarios.gif");
		agregarImagen("icono", "icono.png");
		agregarImagen("iconog", "iconog.gif");
		agregarImagen("info", "info.gif");
		agregarImagen("informe", "informe.png");
		agregarImagen("ingreso", "ingreso.png");
		agregarImagen("inversion", "inversion.gif");
		agregarImagen("logo-serie-64", "logo-serie-64.gif");
		agregarImagen("mantenimiento", "mantenimiento.gif");
		agregarImagen("movalmacen", "movalmacen.gif");
		agregarImagen("movfabric", "movfabric.gif");
		agregarImagen("ordenfabric", "ordenfabric.png");
		agregarImagen("p01", "p01.gif");
		agregarImagen("p02", "p02.gif");
		agregarImagen("p03", "p03.gif");
		agregarImagen("p04", "p04.gif");
		agregarImagen("p040", "p040.gif");
		agregarImagen("p05", "p05.png");
		agregarImagen("p06", "p06.png");
		agregarImagen("p07", "p07.png");
		agregarImagen("p08", "p08.gif");
		agregarImagen("p09", "p09.gif");
		agregarImagen("p10", "p10.gif");
		agregarImagen("p11", "p11.gif");
		agregarImagen("p12", "p12.png");
		agregarImagen("p13", "p13.gif");
		agregarImagen("p14", "p14.gif");
		agregarImagen("p15", "p15.gif");
		agregarImagen("p16", "p16.png");
		agregarImagen("p17", "p17.gif");
		agregarImagen("p18", "p18.gif");
		agregarImagen("p19", "p19.gif");
		agregarImagen("p20", "p20.gif");
		agregarImagen("p21", "p21.png");
		agregarImagen("p22", "p22.png");
		agregarImagen("p23", "p23.gif");
		agregarImagen("p24", "p24.gif");
		agregarImagen("p25", "p25.gif");
		agregarImagen("p26", "p26.png");
		agregarImagen("pago", "pago.png");
		agregarImagen("pedido", "pedido.png");
		agregarImagen("prestamo", "prestamo.png");
		agregarImagen("presupuesto", "presupuesto.png");
		agregarImagen("proccontable", "proccontable.png");
		agregarImagen("proveedor", "proveedor.gif");
		agregarImagen("representante", "representante.png");
		agregarImagen("riesgo", "riesgo.png");
		agregarImagen("saldoprev", "saldoprev.png");
		agregarImagen("salir", "salir.png");
		agregarImagen("seguridad", "seguridad.png");
		agregarImagen("stop", "stop.gif");
		agregarImagen("usuario", "usuario.png");
		agregarImagen("calendario", "calendario.gif");
		// From here on most keys are the file name itself, matching constants such as FECHA_POPUP,
		// CERRAR_TECLADO_TACTIL and BOCADILLO.
		agregarImagen("navigate_right.png", "navigate_right.png");
		agregarImagen("raizMenu", "application.png");
		agregarImagen("delete_teclado_tactil.png", "delete_teclado_tactil.png");
		agregarImagen("insertarFila.png", "insertarFila.png");
		agregarImagen("eliminarFila.png", "eliminarFila.png");
		agregarImagen("bocadillo.png", "bocadillo.png");
		agregarImagen("f6_vsel.png", "f6_vsel.png");
		agregarImagen("f6_calc_2.png", "f6_calc_2.png");
		agregarImagen("f6_calendar_v2.png", "f6_calendar_v2.png");
		agregarImagen("f6_textos_2.png", "f6_textos_2.png");
		agregarImagen("f6_textos_3.png", "f6_textos_3.png");
		agregarImagen("paperclip.png", "paperclip.png");
		agregarImagen("carpeta3.png", "carpeta3.png");
		
		agregarImagen(strLogotipoPequeno,"logotipo_16x16.png");
		// The large logo depends on the platform: a 32x32 file everywhere except on Mac, where the
		// 128x128 file is used. Both are stored under the same strLogotipoGrande key, so callers
		// need no platform check of their own.
		if (!InformacionSistema.esSOMac())
		{
			agregarImagen(strLogotipoGrande,"logotipo_32x32.png");			
		}
		else agregarImagen(strLogotipoGrande,"logotipo_128x128.png");
		
		// Keys in this group differ from their file names, for example "lupa" loads buscar.png and
		// "interrogacion" loads ayuda.png.
		agregarImagen("botonMac","boton.png");
		agregarImagen("flecha","flecha.png");
		agregarImagen("pgnxt","pgnxt.png");
		agregarImagen("pgpre","pgpre.png");
		agregarImagen("interrogacion","ayuda.png");
		agregarImagen("lupa","buscar.png");
		agregarImagen("cerrar","cerrar.png");
		agregarImagen("validar","validar.png");
		agregarImagen("pagAnt","pag_ant.png");
		agregarImagen("pagSig","pag_sig.png");
		agregarImagen("regAnt","reg_ant.png");
		agregarImagen("regSig","reg_sig.png");
		agregarImagen("regAnt2","reg_ant2.png");
		agregarImagen("regSig2","reg_sig2.png");
		agregarImagen("abrirCarpeta","menucontext.png");
		
		agregarImagen("mantenimientoEntidades", "desktop_32.png");
		agregarImagen("mantenimientoPrincipal", "gear_edit.png");
		
		agregarImagen("euro", "euro.png");
		agregarImagen("pta", "pta.png");
		
		agregarImagen("dadjOpcion", "adj_opcion.png");
		agregarImagen("dadjOpcionV", "adj_opcion_vacio.png");
		agregarImagen("dadjElemento", "adj_elem.png");
		agregarImagen("dadjElementoV", "adj_elem_vacio.png");
		agregarImagen("importar", IMPORTAR);
		agregarImagen("exportar", EXPORTAR);
		agregarImagen("guardar", GUARDAR_TOOLBAR);
		// The key "configurar" was first registered from configurar.gif; this call registers
		// gear_edit.png under the same key, and the registry's handling of repeated keys decides
		// which one getImagen returns.
		agregarImagen("configurar", CONFIGURAR_TOOLBAR);
		
		// These constants serve as both key and file name, so a lookup with the constant itself
		// finds the image read from that file.
		agregarImagen(NOTA_ADJUNTA, NOTA_ADJUNTA);
		agregarImagen(IMAGEN_ADJUNTA, IMAGEN_ADJUNTA);
		agregarImagen(CONFIGURAR, CONFIGURAR);
		agregarImagen(GRAFICO, GRAFICO);
		agregarImagen(GRAFICO_BARRAS, GRAFICO_BARRAS);
		agregarImagen(GRAFICO_COLUMNAS, GRAFICO_COLUMNAS);
		agregarImagen(GRAFICO_LINEAS, GRAFICO_LINEAS);
		agregarImagen(GRAFICO_TARTA, GRAFICO_TARTA);
		agregarImagen(ORDENACION, ORDENACION);
		agregarImagen(STR_VISIBLE, STR_VISIBLE);
		agregarImagen(STR_INVISIBLE, STR_INVISIBLE);
		agregarImagen(STR_FLECHA_ARRIBA, STR_FLECHA_ARRIBA);
		agregarImagen(STR_FLECHA_ABAJO, STR_FLECHA_ABAJO);
		agregarImagen(STR_FONDO_TACTIL, STR_FONDO_TACTIL);
	}
	
	/**
	 * Forwards to the shared registry. Calling it forces the static block to run first, so all
	 * entries above are present by the time the lookup happens.
	 */
	public static Image getImagen(String idImagen)
	{
		return RegistroGeneralImagenes.getImagen(idImagen);
	}
	
	/**
	 * Like getImagen, but asks the shared registry for the image at the given menu dimension; how
	 * the size is chosen or scaled is up to RegistroGeneralImagenes.
	 */
	public static Image getImagenDimension(ImagenDeMenu.DimensionImagen dimension, String idImagen)
	{
		return RegistroGeneralImagenes.getImagenDimension(dimension, idImagen);
	}
	
	/**
	 * Reads nombreFichero, builds an Image from it and stores it in the shared registry under
	 * nombre. Being public, it can also be called from outside the class to add images beyond
	 * those in the static block, under the same threading rule.
	 */
	public static void agregarImagen(String nombre, String nombreFichero)
	{
		// The stream from FuncionesFicheros is decoded into ImageData, which becomes an Image on
		// the calling thread's Display. ImageDescriptor.createFromImage wraps that Image for the
		// same Display before it is stored.
		RegistroGeneralImagenes.agregarImagen(nombre, ImageDescriptor.createFromImage(new Image(Display.getCurrent(), new ImageData(FuncionesFicheros.getInputStreamFromFile(nombreFichero))), Display.getCurrent()));
	}

}
