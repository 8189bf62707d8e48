package ru.welvatec;

/**
 * Defaults for browse pages: no back button and no exit confirmation. Subclasses override the
 * getters.
 */
public abstract class PbBrowsePageBeanBase extends PbBackingBeanBase {

	/**
	 * Нужна ли кнопка возврата; по умолчанию false, наследники могут переопределить
	 * @return Boolean
	 */
	public Boolean getBackButtonRequired(){
		return false;
	}
	
	/**
	 * Нужно ли подтверждение выхода; по умолчанию false, наследники могут переопределить
	 * @return Boolean
	 */
	public Boolean getBackConfirmationRequired(){
		return false;
	}
	
	/**
	 * Переопределяем для предоставления текста вопроса 
	 * @return текст вопроса
	 */
	public String getBackConfirmationMessage(){
		return "Подтвердите выход";
	}
}
