/*
 * Models one keyboard function: a name, two flags and an ordered list of key combinations whose
 * positions serve as their numbers. clonar rebuilds the function and fills it with each
 * combination's own clonar result. iguales compares the flags, the name and then the combinations
 * pairwise by position. getNumeroDeCombinadion looks up the position of a pressed key plus
 * modifiers. desactivaCombinacion replaces one slot rather than removing it, so the other
 * positions stay valid.
 */
package teclado;

import java.util.ArrayList;

class FuncionDeTeclado {
	/**
	 * Nombre legible de este funcion
	 */
	private String nombreFuncion;

	/**
	 * True si esta funcion es asignable por el usuario False si no
	 */
	private boolean funcionAsignablePorUsuario;

	/**
	 * True si esta funcion es global False si no
	 */
	private boolean funcionGlobal;

	/**
	 * Combinaciones de teclas de esta funcion
	 */
	private ArrayList<CombinacionDeTeclas> combinacionesDeTeclas;

	/**
	 * Empty name, both flags false and no combinations.
	 */
	public FuncionDeTeclado() {
		nombreFuncion = "";
		funcionAsignablePorUsuario = false;
		funcionGlobal = false;
		combinacionesDeTeclas = new ArrayList<CombinacionDeTeclas>();
	}

	public FuncionDeTeclado(String nombreFuncion, boolean funcionAsignablePorUsuario, boolean funcionGlobal) {
		this.nombreFuncion = nombreFuncion;
		this.funcionAsignablePorUsuario = funcionAsignablePorUsuario;
		this.funcionGlobal = funcionGlobal;
		combinacionesDeTeclas = new ArrayList<CombinacionDeTeclas>();
	}

	/**
	 * The new combination is stored by reference and returned, so the caller fills it in place
	 * after it is already in the list.
	 */
	public CombinacionDeTeclas nuevaCombinacionDeTeclas() {
		CombinacionDeTeclas combiTeclas = new CombinacionDeTeclas();
		combinacionesDeTeclas.add(combiTeclas);
		return combiTeclas;
	}

	/**
	 * Appends without checking for duplicates or null.
	 */
	public void addCombinacionDeTeclas(CombinacionDeTeclas combinacionNueva) {
		combinacionesDeTeclas.add(combinacionNueva);
	}

	public int getNumCombinacionTeclas() {
		return combinacionesDeTeclas.size();
	}

	/**
	 * Any index outside 0..count-1 yields null instead of throwing; with two combinations, index 2
	 * or -1 returns null.
	 */
	public CombinacionDeTeclas getCombinacionTeclas(int queCombinacion) {
		if (queCombinacion >= 0 && queCombinacion < getNumCombinacionTeclas()) {
			return combinacionesDeTeclas.get(queCombinacion);
		}
		return null;
	}

	/**
	 * The copy gets a new list holding each combination's clonar result, not the original
	 * combination objects.
	 */
	public FuncionDeTeclado clonar() {
		FuncionDeTeclado devolver = new FuncionDeTeclado();
		devolver.setFuncionAsignablePorUsuario(getFuncionAsignablePorUsuario());
		devolver.setFuncionGlobal(getFuncionGlobal());
		devolver.setNombreFuncion(getNombreFuncion());

		int numCombinaciones = getNumCombinacionTeclas();
		for (int queCombinacion = 0; queCombinacion < numCombinaciones; queCombinacion++) {
			CombinacionDeTeclas combinacion = getCombinacionTeclas(queCombinacion);
			CombinacionDeTeclas combinacionNueva = combinacion.clonar();
			devolver.addCombinacionDeTeclas(combinacionNueva);
		}

		return devolver;
	}

	/**
	 * Order counts: two functions with the same combinations listed in a different order are not
	 * equal.
	 */
	public boolean iguales(FuncionDeTeclado funcionComparacion) {
		if (funcionComparacion == null)
			return false;

		if (funcionComparacion.getFuncionAsignablePorUsuario() != getFuncionAsignablePorUsuario())
			return false;

		if (funcionComparacion.getFuncionGlobal() != getFuncionGlobal())
			return false;

		if (!funcionComparacion.getNombreFuncion().equals(getNombreFuncion()))
			return false;

		int numCombinaciones = getNumCombinacionTeclas();
		if (funcionComparacion.getNumCombinacionTeclas() != numCombinaciones)
			return false;

		for (int queCombinacion = 0; queCombinacion < numCombinaciones; queCombinacion++) {
			CombinacionDeTeclas combinacion = getCombinacionTeclas(queCombinacion);
			CombinacionDeTeclas combinacionComparacion = funcionComparacion.getCombinacionTeclas(queCombinacion);
			if (!combinacion.iguales(combinacionComparacion))
				return false;
		}

		return true;
	}

	/**
	 * Returns the position of the first combination whose key and all four modifier states match
	 * exactly, or -1; with [F1, Ctrl+s], a query for Ctrl+s gives 1 and Ctrl+Shift+s gives -1.
	 */
	public int getNumeroDeCombinadion(int keyCode, boolean estadoCmdMac, boolean estadoCtrl, boolean estadoAlt, boolean estadoShift) {

		int devolver = -1;
		int numCombinaciones = getNumCombinacionTeclas();
		// The devolver == -1 test stops the loop at the first match.
		for (int queCombinacion = 0; devolver == -1 && queCombinacion < numCombinaciones; queCombinacion++) {
			CombinacionDeTeclas combinacion = getCombinacionTeclas(queCombinacion);
			int queTeclaSWT = combinacion.getTecla();
			boolean queEstadoCmdMac = combinacion.getEstadoCmdMac();
			boolean queEstadoCtrl = combinacion.getEstadoCtrl();
			boolean queEstadoAlt = combinacion.getEstadoAlt();
			boolean queEstadoShift = combinacion.getEstadoShift();

			if (keyCode == queTeclaSWT && estadoCmdMac == queEstadoCmdMac && estadoCtrl == queEstadoCtrl && estadoAlt == queEstadoAlt && estadoShift == queEstadoShift) {
				devolver = queCombinacion;
			}
		}

		return devolver;
	}

	/**
	 * Replaces the list, so the count drops to 0 and every earlier position becomes invalid.
	 */
	public void desasignaCombinacionesDeTeclas() {
		combinacionesDeTeclas = new ArrayList<CombinacionDeTeclas>();
	}

	/**
	 * Puts a freshly constructed combination in the slot instead of removing it, so later
	 * positions keep their numbers; an out-of-range position is ignored.
	 */
	public void desactivaCombinacion(int numCombinacion) {
		CombinacionDeTeclas combinacion = getCombinacionTeclas(numCombinacion);
		if (combinacion != null) {
			CombinacionDeTeclas nevaComb = new CombinacionDeTeclas();
			combinacionesDeTeclas.set(numCombinacion, nevaComb);
		}
	}

	public String getNombreFuncion() {
		return nombreFuncion;
	}

	public void setNombreFuncion(String nombreFuncion) {
		this.nombreFuncion = nombreFuncion;
	}

	public boolean getFuncionAsignablePorUsuario() {
		return funcionAsignablePorUsuario;
	}

	public void setFuncionAsignablePorUsuario(boolean funcionAsignablePorUsuario) {
		this.funcionAsignablePorUsuario = funcionAsignablePorUsuario;
	}

	public boolean getFuncionGlobal() {
		return funcionGlobal;
	}

	public void setFuncionGlobal(boolean funcionGlobal) {
		this.funcionGlobal = funcionGlobal;
	}

}
