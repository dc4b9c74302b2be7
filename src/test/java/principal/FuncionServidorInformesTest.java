/*
 * Tests that FuncionServidor fills the static fields that the report engine reads,
 * ConexionInformes.formulasResueltas and ConexionInformes.respuestaSQL. Each test parses an XML
 * order with LectorStringXerces, passes its node list to FuncionServidor, and then inspects the
 * matching static field.
 */
package principal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import es.altenor.cliente.controlador.conexiones.ConexionInformes;
import es.altenor.widgets.webServices.SQLEntity.QueryResponseCampo;
import es.altenor.widgets.webServices.SQLEntity.QueryResponseRegistro;
import es.altenor.widgets.webServices.formulas.FormulaResuelta;

import java.util.ArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * resolverFormulas y querySQL: la respuesta del servidor se lee en los objetos que consulta el motor de
 * informes (ConexionInformes.formulasResueltas y ConexionInformes.respuestaSQL).
 */
class FuncionServidorInformesTest {

	@AfterEach
	void limpiar() {
		// Both fields are static and shared across tests, so they are reset after each test to
		// keep one test's results from leaking into the next.
		ConexionInformes.formulasResueltas = null;
		ConexionInformes.respuestaSQL = null;
	}

	@Test
	void resolverFormulasAgrupaLasSolucionesPorPeriodo() {
		OrdenServidor orden = new LectorStringXerces().leerStringXMLOrden("<resolverFormulas>"
				+ "<formulaSolved idformula=\"1\" idperiodo=\"0\" solucion=\"(1250,75)\"/>"
				+ "<formulaSolved idformula=\"2\" idperiodo=\"0\" solucion=\"-3\"/>"
				+ "<formulaSolved idformula=\"1\" idperiodo=\"1\" solucion=\"980\"/>"
				+ "</resolverFormulas>");

		new FuncionServidor().resolverFormulas(orden.getListaNodos());

		// Solutions are grouped by idperiodo: periods 0 and 1 give two lists, and the period 0
		// list holds formulas 1 and 2 in document order.
		assertEquals(2, ConexionInformes.formulasResueltas.size());
		ArrayList<FormulaResuelta> primerPeriodo = ConexionInformes.formulasResueltas.get(0);
		assertEquals(2, primerPeriodo.size());
		assertEquals(1, primerPeriodo.get(0).getIdFormula());
		// The enclosing parentheses are expected to be dropped, so "(1250,75)" becomes "1250,75",
		// while the decimal comma stays.
		assertEquals("1250,75", primerPeriodo.get(0).getValor());
		assertEquals("-3", primerPeriodo.get(1).getValor());
		assertEquals("980", ConexionInformes.formulasResueltas.get(1).get(0).getValor());
	}

	@Test
	void querySQLLeeRegistrosYCampos() {
		OrdenServidor orden = new LectorStringXerces().leerStringXMLOrden("<querySQL><query_response>"
				+ "<registro><camposelem id=\"1\" nombre=\"CODIGO\" valor=\"C001\"/>"
				+ "<camposelem id=\"2\" nombre=\"NOMBRE\" valor=\"ACME S.L.\"/></registro>"
				+ "<registro><camposelem id=\"1\" nombre=\"CODIGO\" valor=\"C002\"/>"
				+ "<camposelem id=\"2\" nombre=\"NOMBRE\" valor=\"Ferreter\u00eda L\u00f3pez\"/></registro>"
				+ "</query_response></querySQL>");

		new FuncionServidor().querySQL(orden.getListaNodos());

		ArrayList<QueryResponseRegistro> registros = ConexionInformes.respuestaSQL.getRegistros();
		assertEquals(2, registros.size());
		QueryResponseCampo nombre = registros.get(1).getCampos().get(1);
		assertEquals("2", nombre.getId());
		assertEquals("NOMBRE", nombre.getNombre());
		// Accented characters must come through the parse unchanged.
		assertEquals("Ferreter\u00eda L\u00f3pez", nombre.getValor());
		// The lookup with lowercase "codigo" must find the field named "CODIGO".
		assertEquals("C001", registros.get(0).getValor("codigo"));
	}
}
