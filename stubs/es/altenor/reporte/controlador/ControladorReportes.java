/* Sustituto de la biblioteca es.altenor.reporte del fabricante: lectura de reportes Jasper (.jrxml, .zip). */
package es.altenor.reporte.controlador;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import es.altenor.reporte.constantes.ConstantesReportes;
import utils.LogDatisa;

/**
 * Lee reportes Jasper: el principal de un zip, sus parámetros y sus recursos (imágenes, subreportes), y prepara sus rutas
 * para el servidor.
 */
public class ControladorReportes {

	private static ControladorReportes instancia = null;

	/**
	 * Devuelve el controlador único.
	 */
	public static synchronized ControladorReportes getInstancia() {
		if (instancia == null)
			instancia = new ControladorReportes();
		return instancia;
	}

	/**
	 * Carpeta de trabajo de los reportes, terminada en separador.
	 */
	public String obtenerPathReportes() {
		new File(ConstantesReportes.STR_PATH_CARPETA_REPORTES_TMP).mkdirs();
		return ConstantesReportes.STR_PATH_CARPETA_REPORTES_TMP;
	}

	/**
	 * Nombre del reporte principal de un zip: el .jrxml que no es subreporte de otro (el primero si hay varios).
	 */
	public String obtenerNombreReportePrincipal(String ficheroZip) {
		ArrayList<String> jrxml = new ArrayList<String>();
		StringBuilder contenidos = new StringBuilder();
		try (ZipFile zip = new ZipFile(ficheroZip)) {
			Enumeration<? extends ZipEntry> entradas = zip.entries();
			while (entradas.hasMoreElements()) {
				ZipEntry entrada = entradas.nextElement();
				if (entrada.getName().endsWith(".jrxml")) {
					jrxml.add(entrada.getName());
					try (InputStream in = zip.getInputStream(entrada)) {
						contenidos.append(new String(in.readAllBytes(), StandardCharsets.UTF_8));
					}
				}
			}
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("No se pudo leer el zip de reporte " + ficheroZip, e);
			return null;
		}
		for (String nombre : jrxml) {
			String base = new File(nombre).getName().replace(".jrxml", "");
			if (!contenidos.toString().contains(base + ".jasper"))
				return nombre;
		}
		return jrxml.isEmpty() ? null : jrxml.get(0);
	}

	/**
	 * Parámetros de un reporte: por nombre, sus atributos (class, parameterDescription...).
	 * @param nombreReporte .jrxml (ruta, o nombre dentro del zip)
	 * @param rutaDocumento fichero del reporte (.jrxml o .zip)
	 */
	public HashMap<String, HashMap<String, String>> obtenerParametrosReporte(String nombreReporte, String rutaDocumento) {
		HashMap<String, HashMap<String, String>> parametros = new LinkedHashMap<String, HashMap<String, String>>();
		Document jrxml = leerJrxml(nombreReporte, rutaDocumento);
		if (jrxml == null)
			return parametros;
		NodeList lista = jrxml.getElementsByTagName("parameter");
		for (int i = 0; i < lista.getLength(); i++) {
			Element parametro = (Element) lista.item(i);
			HashMap<String, String> atributos = new HashMap<String, String>();
			for (int a = 0; a < parametro.getAttributes().getLength(); a++)
				atributos.put(parametro.getAttributes().item(a).getNodeName(), parametro.getAttributes().item(a).getNodeValue());
			NodeList descripcion = parametro.getElementsByTagName("parameterDescription");
			if (descripcion.getLength() > 0)
				atributos.put("parameterDescription", descripcion.item(0).getTextContent().trim());
			parametros.put(parametro.getAttribute("name"), atributos);
		}
		return parametros;
	}

	/**
	 * Recursos de un reporte (imágenes y subreportes) como rutas de fichero.
	 * @param ficheroJrxml ruta del .jrxml
	 * @param rutaBase carpeta en que buscar los relativos (si es null, la del .jrxml)
	 */
	public ArrayList<String> obtenerListaRecursosReporte(String ficheroJrxml, String rutaBase) {
		ArrayList<String> recursos = new ArrayList<String>();
		Document jrxml = leerJrxml(ficheroJrxml, null);
		if (jrxml == null)
			return recursos;
		File carpeta = rutaBase != null ? new File(rutaBase) : new File(ficheroJrxml).getAbsoluteFile().getParentFile();
		for (String etiqueta : new String[] { "imageExpression", "subreportExpression" }) {
			NodeList lista = jrxml.getElementsByTagName(etiqueta);
			for (int i = 0; i < lista.getLength(); i++) {
				String expresion = lista.item(i).getTextContent().trim();
				if (expresion.contains("REPORT_PATH")) {
					recursos.add(expresion);
					continue;
				}
				String ruta = expresion.replace("\"", "");
				if (ruta.endsWith(".jasper"))
					ruta = ruta.replace(".jasper", ".jrxml");
				File f = new File(ruta);
				if (!f.isAbsolute())
					f = new File(carpeta, ruta);
				recursos.add(f.getPath());
			}
		}
		return recursos;
	}

	/**
	 * Cambia en el .jrxml las rutas absolutas de imágenes y subreportes por $P{REPORT_PATH} + "nombre", que el servidor resuelve.
	 */
	public void formatearPathsParaServidor(String ficheroJrxml) {
		try {
			File f = new File(ficheroJrxml);
			String texto = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			java.util.regex.Matcher m = java.util.regex.Pattern
					.compile("<(imageExpression|subreportExpression)([^>]*)>(<!\\[CDATA\\[)?\\s*\"([^\"]*)\"\\s*(\\]\\]>)?</\\1>").matcher(texto);
			StringBuffer sb = new StringBuffer();
			while (m.find()) {
				String nombre = new File(m.group(4)).getName();
				m.appendReplacement(sb, java.util.regex.Matcher.quoteReplacement(
						"<" + m.group(1) + m.group(2) + "><![CDATA[$P{REPORT_PATH} + \"" + nombre + "\"]]></" + m.group(1) + ">"));
			}
			m.appendTail(sb);
			Files.write(f.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("No se pudieron formatear las rutas del reporte " + ficheroJrxml, e);
		}
	}

	private Document leerJrxml(String nombreReporte, String rutaDocumento) {
		try {
			DocumentBuilderFactory factoria = DocumentBuilderFactory.newInstance();
			factoria.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			if (rutaDocumento != null && rutaDocumento.toLowerCase().endsWith(".zip")) {
				try (ZipFile zip = new ZipFile(rutaDocumento)) {
					ZipEntry entrada = zip.getEntry(nombreReporte);
					if (entrada == null) {
						Enumeration<? extends ZipEntry> entradas = zip.entries();
						while (entrada == null && entradas.hasMoreElements()) {
							ZipEntry e = entradas.nextElement();
							if (new File(e.getName()).getName().equals(new File(nombreReporte).getName()))
								entrada = e;
						}
					}
					if (entrada == null)
						return null;
					try (InputStream in = zip.getInputStream(entrada)) {
						return factoria.newDocumentBuilder().parse(in);
					}
				}
			}
			File f = new File(nombreReporte);
			if (!f.isFile() && rutaDocumento != null)
				f = new File(rutaDocumento);
			return factoria.newDocumentBuilder().parse(f);
		} catch (Exception e) {
			LogDatisa.getLoggerAplicacion().error("No se pudo leer el reporte " + nombreReporte, e);
			return null;
		}
	}
}
