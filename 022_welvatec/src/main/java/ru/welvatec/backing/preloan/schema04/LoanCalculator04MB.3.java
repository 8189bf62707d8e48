package ru.welvatec.backing.preloan.schema04;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.faces.component.UIComponent;
import javax.faces.event.ValueChangeEvent;
import oracle.adf.view.rich.component.rich.input.RichSelectBooleanCheckbox;
import oracle.adf.view.rich.context.AdfFacesContext;
import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.JSFUtils;
import ru.welvatec.backing.preloan.LoanCalculatorMB;
import ru.welvatec.entity.Glossary;
import ru.welvatec.preloan.TemporalEntity.DebtorCalcData04;

public class LoanCalculator04MB extends LoanCalculatorMB {

    // стоимость автомобиля либо средства реабилитации
    private BigDecimal sumAutoOrReabilitationUnit = BigDecimal.ZERO;
    // сумма перв платежа
    private BigDecimal sumFirstPayment = BigDecimal.ZERO;
    // стоимость залога
    private BigDecimal sumZalog = BigDecimal.ZERO;
    private BigDecimal sumWorkContract = BigDecimal.ZERO;
    // Минимальные и максимальные суммы кредита
    private BigDecimal minSumLoan = BigDecimal.ZERO;
    private BigDecimal minSumLoanByTariff = BigDecimal.ZERO;
    private BigDecimal maxSumLoanByTariff = BigDecimal.ZERO;
    // коэффициенты для расчета первого платежа (мин и макс)
    private Integer maxCoeffFirstPayment;
    private Integer minCoeffFirstPayment;
    private BigDecimal maxCoeffFirstPaymentPerc;
    private BigDecimal minCoeffFirstPaymentPerc;
    // тип выплат
    private Long paymentType;
    // Валюта
    private Long currency;
    private Glossary glProduct;
    // Снижение ставок
    private Long rateLowering;

    private Date savedMainDebtorRegDateEnd;
    // Тип недвижимого имущества
    private Long propertyType;
    
    private Long idSozaemStatus;
    private Long idPoruchStatus;
    private ComponentReference<RichSelectBooleanCheckbox> controlPositiveLoanHistory; 
    
    // Состав должников/поручителей
    private List<DebtorCalcData04> listDebtors;
    // Доступные валюты
    private List<Long> listAvailableCurrency;
    
    private Long idCurrentFilial;
    
    private String maxPaymentLabel;

    private void installNewProduct(String productCode)
    {
        installNewProduct(productCode, null);
    }

    private void installNewProduct(String productCode, Long onlyPresetCurrency)
    {
    	
        if (productCode==null) {
            // If no product was chosen before, there is nothing to reset.
            if (getLoanProduct()==null) return; 
            glProduct = null;
            setLoanProduct(productCode);
            listAvailableCurrency.clear();
        } else if (productCode.equals(getLoanProduct())) return;
        else {
            setLoanProduct(productCode);
            glProduct = ejbGloss.find("LOANPRODBBR", productCode);
            listAvailableCurrency.clear();
            if (onlyPresetCurrency!=null) listAvailableCurrency.add(onlyPresetCurrency);
            else listAvailableCurrency.addAll(ejbLogic.obtainAvailableCurrencyList(glProduct.getId(), getDat()));
            if (getIsProdPotrebReabilitation()) paymentType = ejbGloss.find("PaymentType", "Percentage").getId(); 
        }
        // Limits and first-payment factors are reset first, so a product that defines none does
        // not keep the previous product's values.
        minSumLoanByTariff = BigDecimal.ZERO;
        maxSumLoanByTariff = BigDecimal.ZERO;
        minCoeffFirstPayment = null; maxCoeffFirstPayment = null;
        minCoeffFirstPaymentPerc = null; maxCoeffFirstPaymentPerc = null;
        Integer maxTerm = 0, minTerm = 0;
        if (getLoanProduct()!=null) {
        	
        	if ( (getIsProdCardOptimal() || getIsProdPotrebOptimal() ||  
        	      getIsProdCardSalaryOrChangeLimit()                ||     
        	      getIsProdPotrebSalary() ) )   	    
        	  putEmployerToDebtor(null,
        			              null, 
        			              ejbGloss.find("Employers", "ZOTHER").getId(),true);
        	
        	 if (!getAvailableGuarantors()) 
        	   updateDebtors(getNmbPoruchitels(), 0, idPoruchStatus);
             if (!getAvailableCoDebtors()) 
               updateDebtors(Boolean.TRUE.equals(getSozaemPresent())?1:0, 0, idSozaemStatus);
             // A mortgage fixes the property type to Townhouse. Products with no property pledge
             // clear it.
             if      (getIsProgramIpoteka()) 
               propertyType =  ejbGloss.find("REALTYTYPE", "Townhouse").getId();
             else if (!getIsProdZalogProperty() && !getIsProgramIpoteka())
               propertyType = null;
             if (getAvailableRateLowering()) {
                 // The 0NONE default is applied only when nothing was chosen. Rate lowering is
                 // cleared when the product has none.
                 if (rateLowering==null) rateLowering = ejbGloss.find("RateLowering","0NONE").getId();
             } else rateLowering = null;
             // Currency order: a preset currency wins. Otherwise an unsupported current currency
             // is replaced by RUR. Otherwise a single available currency is chosen. A supported
             // current currency is kept.
             if (onlyPresetCurrency!=null) currency = onlyPresetCurrency;
             else if (currency!=null && !listAvailableCurrency.contains(currency))  // Текущая валюта не поддерживается продуктом
               currency = ejbGloss.find("Currencies", "RUR").getId(); 
             else if (listAvailableCurrency.size()==1) 
               currency = listAvailableCurrency.get(0);
             minSumLoanByTariff = (BigDecimal)ejbLogic.obtainProductLimitProperty("MINSUM", glProduct.getId(), getIdCurrentFilial(), getCurrency(), getPropertyType(), obtainSumZalogActual(), getTermLoan(), getNmbPoruchitels(), getDat());          
             maxSumLoanByTariff = (BigDecimal)ejbLogic.obtainProductLimitProperty("MAXSUM", glProduct.getId(), getIdCurrentFilial(), getCurrency(), getPropertyType(), obtainSumZalogActual(), getTermLoan(), getNmbPoruchitels(), getDat());
             minCoeffFirstPayment = (Integer)glProduct.obtainAddFieldValue("MINFIRSTPAYMENTFACTOR");
             maxCoeffFirstPayment = (Integer)glProduct.obtainAddFieldValue("MAXFIRSTPAYMENTFACTOR");
             // Converts a percent factor to a fraction; dividing by 100 always terminates, so
             // divide() without a MathContext cannot throw. For example, 25 gives 0.25 and 7 gives
             // 0.07.
             minCoeffFirstPaymentPerc = minCoeffFirstPayment==null?null:(new BigDecimal(minCoeffFirstPayment)).divide(BigDecimal.TEN.multiply(BigDecimal.TEN)); 
             maxCoeffFirstPaymentPerc = maxCoeffFirstPayment==null?null:(new BigDecimal(maxCoeffFirstPayment)).divide(BigDecimal.TEN.multiply(BigDecimal.TEN)); 
             // The term limits are looked up without currency, the term or the number of
             // guarantors.
             maxTerm = (Integer)ejbLogic.obtainProductLimitProperty("MAXTERM", glProduct.getId(), getIdCurrentFilial(), getPropertyType(), obtainSumZalogActual(), getDat());
             minTerm = (Integer)ejbLogic.obtainProductLimitProperty("MINTERM", glProduct.getId(), getIdCurrentFilial(), getPropertyType(), obtainSumZalogActual(), getDat());
             // The default term is the maximum. If MAXTERM is null, the current term is kept.
             if (maxTerm!=null)                                                            // Срок по умолчанию - максимальный
             setTermLoan(maxTerm);
             // Runs after the default term is set, so the sum limits and the sumBorders text are
             // recalculated for that term and the chosen currency. Lines 114-115 still used the
             // previous term.
             updateForCurrency(currency);
             // A null bound adds nothing to the text. "%,.2f" uses the default locale's grouping
             // separator, e.g. 150000 shows as 150,000.00 in an English locale.
             sumBorders = (minSumLoanByTariff==null?"":("От "+String.format("%,.2f",minSumLoanByTariff)))
                             + (maxSumLoanByTariff==null?"":(" до "+String.format("%,.2f",maxSumLoanByTariff)));
             if (getIsProdPotrebReabilitation()) termBorders = minTerm+" или "+maxTerm+ " месяцев";
                  else termBorders = "От "+minTerm+" до "+maxTerm+ " месяцев";
             // Rehabilitation recalculates the sum limits for the chosen term once more.
             if (getIsProdPotrebReabilitation()) updateForTermLoan(getTermLoan());
    		} else {
             sumBorders = null;
             termBorders = null;
           }
    }

    private BigDecimal obtainSumZalogActual(){
	 // Collateral value used by the tariff lookups: the pledge sum for collateral and mortgage
	 // programs, the vehicle or rehabilitation cost for auto and rehabilitation, otherwise null.
	 return  !getIsProgramPotrebZalog() && !getIsProgramIpoteka() ? 
			 (getIsProgramAuto() || getIsProdPotrebReabilitation() ? sumAutoOrReabilitationUnit  : null )
			:    
			sumZalog;
    } 
    
    private void updateForCurrency(Long idCurrency) {
   
    		if (idCurrency!=null) {
    			    if (getLoanProduct()!=null) {
    
	    		    minSumLoanByTariff = (BigDecimal)ejbLogic.obtainProductLimitProperty("MINSUM", glProduct.getId(), getIdCurrentFilial(), idCurrency, getPropertyType(), obtainSumZalogActual(), getTermLoan(), getNmbPoruchitels(), getDat());
	   	            maxSumLoanByTariff = (BigDecimal)ejbLogic.obtainProductLimitProperty("MAXSUM", glProduct.getId(), getIdCurrentFilial(), idCurrency, getPropertyType(), obtainSumZalogActual(), getTermLoan(), getNmbPoruchitels(), getDat());
	   	            sumBorders = (minSumLoanByTariff==null?"":("От "+String.format("%,.2f",minSumLoanByTariff)))
	   		                  + (maxSumLoanByTariff==null?"":(" до "+String.format("%,.2f",maxSumLoanByTariff)));
	   	  	   	}
	    	    setValutaVisibleName((String)ejbGloss.find(idCurrency, getDat()).obtainAddFieldValue("Sign"));
    		}
            // In the auto program, a nonzero minSumLoan is kept. Otherwise it follows the tariff
            // minimum, which may be null.
            if (minSumLoan.equals(BigDecimal.ZERO) || !getIsProgramAuto()) minSumLoan = minSumLoanByTariff;
    }
   
    public Long getIdCurrentFilial(){ 
      // Looked up once and cached for the bean's life.
      if (idCurrentFilial==null) idCurrentFilial = ejbLogic.obtainUserFilial();
      return idCurrentFilial;
    }

    public Integer getRowsProdForm() {
    	// Counts the optional fields shown, from 0 to 3. Only all three (foreign currency, pledge
    	// and a non-card program) give 2 rows; any other count gives 1.
    	Integer compos = (getAvailableForeignCurrency()?1:0)+ 
    			         (getIsProgramPotrebZalog() || getIsProgramIpoteka()?1:0)+
    			         (getIsProgramCardOrChangeLimit()?0:1); 
    	return  compos>2?2:1;
    }    
     
    public Boolean getSpacerProdFormRendered() {
        		Integer compos = (getAvailableForeignCurrency()?1:0)+ 
				                 (getIsProgramPotrebZalog() || getIsProgramIpoteka()?1:0)+
				                 (getIsProgramCardOrChangeLimit()?0:1);
		// The spacer is shown when no optional fields or exactly two are present.
		return compos==0 || compos==2;
    }

    public DebtorCalcData04 getCalcMainDebtor() {
        // The main debtor is always at index 0. An empty list throws IndexOutOfBoundsException.
        return listDebtors.get(0);
    }

    public void setListDebtors(List<DebtorCalcData04> listDebtors) {
        this.listDebtors = listDebtors;
    }

    public List<DebtorCalcData04> getListDebtors() {
        return listDebtors;
    }

    public String obtainDebtorHeaderName(DebtorCalcData04 debtor) {
        return ejbGloss.find(debtor.getIdStatus(), getDat()).getVisibleValue();
    }

    public String getLoanProdLabel() {
   
      return !getIsProgramPotrebZalog() && !getIsProgramIpoteka() ? "Тариф" : "Обеспечение";
    }
    
    public String getSumAutoOrReabilitationUnitLabel(){
    	return getIsProdPotrebReabilitation()?
    			                             "Стоимость приобретения/ ремонта средства реабилитации":
    			                             "Стоимость автомобиля"; 
    			                             
    }

	public String obtainStagTotalLabel(Long idJobType) {
		// With no job type the worker label is shown.
		return idJobType==null || obtainIsWorker(idJobType)  ? "Общий трудовой стаж (лет)" :
			                                                   "Срок предпр. деятельности (лет)";
	}
	
	public String obtainStagTotalShortDesc(Long idJobType) {
		// With no job type obtainIsWorker is false, so the business description is returned.
		return !obtainIsWorker(idJobType)  ? "Срок ведения бизнеса/ предпринимательской деятельности" :
                  null;
	}
	
    public String [] obtainJobTriggers(Long debtorId) {
    	// The id is the prefix plus the debtor id, e.g. debtor 2 gives pgc8Deb2.
    	return new String []{"pgc8Deb"+debtorId};
    }

    public String [] obtainIdentificationTriggers(Long debtorId) {
    	return new String []{"pfl2Deb"+debtorId};
    }

    public String [] obtainDocTypeTriggers(Long debtorId) {
    	return new String []{"pgc1Deb"+debtorId}; // Тип документа
    }

    public String [] obtainIncomeActivTriggers(Long debtorId) {
    	return new String []{"sbc2Deb"+debtorId};
    }
	
    public Set<String> obtainIdentificationTriggersSet(Long debtorId) {
       // The set holds every identification component id for one debtor; the iteration order is
       // not kept.
       Set<String> ret = new HashSet<String> ();
       ret.add("pfl2Deb"+debtorId);
       ret.add("it1Deb"+debtorId);
       ret.add("it2Deb"+debtorId);
       ret.add("it3Deb"+debtorId);
       ret.add("pfl3Deb"+debtorId);
       ret.add("pgc1Deb"+debtorId); // Тип документа
       ret.add("it4Deb"+debtorId);
       ret.add("it5Deb"+debtorId);
       ret.add("pdi1Deb"+debtorId);
       return ret;
    }
    
    public Boolean obtainIsWorker(Long idJobType) {
    	// 0 is treated like null, meaning no job type, and the glossary is not consulted.
    	return idJobType != null && !idJobType.equals(0L) && "01Worker".equals(ejbGloss.find(idJobType, getDat()).getCode());
    }

    public Boolean getCanChangeSumLoan() {
     // The first payment must be at least 35% of the vehicle cost. For example, a cost of
     // 1,000,000 needs a payment of at least 350,000. A null cost or payment gives false.
     if (getIsProgramAuto()) return sumAutoOrReabilitationUnit!=null && sumFirstPayment!=null && 
    		 sumFirstPayment.compareTo(sumAutoOrReabilitationUnit.multiply(BigDecimal.valueOf(0.35)))>=0; // Сумма первоначального взноса должна быть >=35% от стоимости авто
     else if (getIsProgramIpoteka()) return false;
       else return true;
    }

    @Override
    public void listenChangeIdClient(ValueChangeEvent valueChangeEvent) {
        Long newVal = (Long)valueChangeEvent.getNewValue();
        Integer idDebt = obtainChangedDebtorId(valueChangeEvent, "pdi1Deb");
        updateClientFields(newVal, findDebtorById(idDebt), false);
    }

    public void listenChangeIdClientPostIdentification(ValueChangeEvent valueChangeEvent) {
        Long newVal = (Long)valueChangeEvent.getNewValue();
        Integer idDebt = obtainChangedDebtorId(valueChangeEvent, "pdi1Deb");
        // Same as listenChangeIdClient, but passes true to updateClientFields.
        updateClientFields(newVal, findDebtorById(idDebt), true);
    }

    public void listenChangeIsNewClient(ValueChangeEvent valueChangeEvent) {
        Boolean newVal = (Boolean)valueChangeEvent.getNewValue();;
        Boolean oldVal = (Boolean)valueChangeEvent.getOldValue();;
        // A missing idworkclient attribute means debtor 0, the main debtor.
        Integer idDebt = valueChangeEvent.getComponent().getAttributes().get("idworkclient")==null? 0:(Integer)valueChangeEvent.getComponent().getAttributes().get("idworkclient");
        DebtorCalcData04 debtor = findDebtorById(idDebt);
            if (Boolean.TRUE.equals(newVal)) {
                debtor.setIdClientDoc(null);
                UIComponent comp = JSFUtils.findComponent("pdi1Deb"+idDebt);
                if (comp!=null) {
                    comp.setRendered(true);
                    AdfFacesContext.getCurrentInstance().addPartialTarget(comp);
                }    
            } 
            // Fields are kept only when the value goes from null to false. A change such as true
            // to false, or null to true, clears them.
            if (!Boolean.FALSE.equals(newVal) || oldVal!=null) { // т.е. при undefined тоже
                debtor.setFamilyName(null);
                debtor.setGivenName(null);
                debtor.setPatronic(null);
                debtor.setDocSeries(null);
                debtor.setDocNumber(null);
                debtor.setDocType(null);
            }
    }

    public void listenChangeLoanHistory(ValueChangeEvent valueChangeEvent) {
        Long newVal = (Long)valueChangeEvent.getNewValue();
        Integer idDebt = obtainChangedDebtorId(valueChangeEvent, getIsProdPotrebReabilitation()?"pgc11Deb":"pgc2Deb");
        // Only the main debtor's loan history drives the positive-history checkbox. The source
        // component prefix depends on the rehabilitation product.
        if (idDebt!=null && idDebt==0 && newVal!=null) {
        	setPositiveLoanHistory(newVal.equals(ejbGloss.find("LoanHistory", "Positive").getId()));
        	if (controlPositiveLoanHistory!=null)
        	    AdfFacesContext.getCurrentInstance().addPartialTarget(getControlPositiveLoanHistory());
        }
    }
    
    public void listenChangePositiveLoanHistory(ValueChangeEvent valueChangeEvent){
       Boolean newVal = (Boolean)valueChangeEvent.getNewValue();
       if (newVal!=null) {
           Long idDebtorLoanHistory = getCalcMainDebtor().getLoanHistory();
           Long idPositiveHistory = ejbGloss.find("LoanHistory", "Positive").getId();
           // Setting the box marks the history as Positive. Clearing it resets the history only if
           // it was Positive, so other history values survive.
           if (Boolean.TRUE.equals(newVal) && !idPositiveHistory.equals(idDebtorLoanHistory) ) 
                       getCalcMainDebtor().setLoanHistory(idPositiveHistory);
           if (Boolean.FALSE.equals(newVal) && idPositiveHistory.equals(idDebtorLoanHistory) )
        	           getCalcMainDebtor().setLoanHistory(null);
        };   
    };

    public void listenChangeRegType(ValueChangeEvent valueChangeEvent) {
       Long newVal = (Long)valueChangeEvent.getNewValue();
       Integer idDebt = obtainChangedDebtorId(valueChangeEvent, "pgc0Deb");
       if (idDebt!=null && idDebt==0 && newVal!=null) {
            getCalcMainDebtor().setIdRegType(newVal);
            if ("Constant".equals(ejbGloss.find(newVal, getDat()).getCode())) {
            	getCalcMainDebtor().setRegDateEndImportant(false);
            	// A permanent registration needs no end date. The current date is remembered
            	// before clearing, so switching back can restore it.
            	if (getCalcMainDebtor().getRegDateEnd()!=null) savedMainDebtorRegDateEnd = getCalcMainDebtor().getRegDateEnd();
            	getCalcMainDebtor().setRegDateEnd(null);
            } else {
            	// Restores the remembered end date only if none is entered now.
            	if (getCalcMainDebtor().getRegDateEnd()==null) getCalcMainDebtor().setRegDateEnd(savedMainDebtorRegDateEnd);
            	getCalcMainDebtor().setRegDateEndImportant(true);
            }
            refreshComponent("id11Deb0", true);
       }
    };
    
    public void listenChangeRegDateEnd(ValueChangeEvent valueChangeEvent) {
       Date newVal = (Date)valueChangeEvent.getNewValue();
       // Keeps the remembered date in step with user edits, so a later restore uses the latest
       // value.
       savedMainDebtorRegDateEnd=newVal;
    };

	public void listenChangeTermLoan(ValueChangeEvent valueChangeEvent) {
            Integer newVal = (Integer)valueChangeEvent.getNewValue();	
	        // Skips the update when the term already equals the stored term. This avoids
	        // recalculating the limits and every debtor's income twice.
	        if (newVal!=null && !newVal.equals(valueChangeEvent.getOldValue()) && !newVal.equals(getTermLoan())) {
       	      updateForTermLoan(newVal);
   		      // Пересчитываем доход должников
   		      for (DebtorCalcData04 debtor : listDebtors) {
                  recalcIncomeActiv(debtor);
              }
           }
	};

	   public void listenChangeCurrency(ValueChangeEvent valueChangeEvent) {
	       Long newVal = (Long)valueChangeEvent.getNewValue();
	 	   Long oldVal = (Long)valueChangeEvent.getOldValue();
	       if (newVal!=null && !newVal.equals(oldVal) && !newVal.equals(currency)) {
	            updateForCurrency(newVal);
	            // After a currency change the entered sum is reset to zero, because the limits are
	            // now in the new currency.
	            setSumLoan(BigDecimal.ZERO);
	       }
	    };

	    public void listenChangePaymentType(ValueChangeEvent valueChangeEvent) {
			 Long newVal = (Long)valueChangeEvent.getNewValue();
	  	     Long oldVal = (Long)valueChangeEvent.getOldValue();
		     if (newVal!=null && !newVal.equals(oldVal) && !newVal.equals(currency)) {
		    	    maxPaymentLabel = null;
		     } 
	    };
	    
    public void listenChangeInsPrivate(ValueChangeEvent valueChangeEvent) {
       Boolean newVal = (Boolean)valueChangeEvent.getNewValue();
       if (!Boolean.TRUE.equals(newVal)) {
            // Without private insurance it cannot be included in the loan. Both listeners keep
            // this pair consistent and refresh the pledge box.
            getCalcMainDebtor().setInsurancePrivateIncludedInLoan(false);
            refreshBoxZalog();
       }
    }

    public void listenChangeInsPrivateIncluded(ValueChangeEvent valueChangeEvent) {
       Boolean newVal = (Boolean)valueChangeEvent.getNewValue();
       if (Boolean.TRUE.equals(newVal)) {
          // Including insurance in the loan implies taking private insurance.
          getCalcMainDebtor().setInsurancePrivate(true);
          refreshBoxZalog();
       }
    }

    public void listenChangeIsWorkContract(final ValueChangeEvent valueChangeEvent){
        final Boolean newVal = (Boolean)valueChangeEvent.getNewValue();
        if (!Boolean.TRUE.equals(newVal)) {
                sumWorkContract = BigDecimal.ZERO;
            }
        getControlSumWorkContract().setValue(BigDecimal.ZERO);
        AdfFacesContext.getCurrentInstance().addPartialTarget(getControlSumWorkContract());               
    }

    /**
     * Limits are requested with the new term passed explicitly, because getTermLoan() still
     * returns the old term until setTermLoan runs below.
     */
    private void updateForTermLoan(Integer termLoan) {
        if (getLoanProduct()!=null) {
    	  minSumLoanByTariff = (BigDecimal)ejbLogic.obtainProductLimitProperty("MINSUM", glProduct.getId(), getIdCurrentFilial(), getCurrency(), getPropertyType(), obtainSumZalogActual(), termLoan, getNmbPoruchitels(), getDat());
    	  maxSumLoanByTariff = (BigDecimal)ejbLogic.obtainProductLimitProperty("MAXSUM", glProduct.getId(), getIdCurrentFilial(), getCurrency(), getPropertyType(), obtainSumZalogActual(), termLoan, getNmbPoruchitels(), getDat());
    	    sumBorders = (minSumLoanByTariff==null?"":("От "+String.format("%,.2f",minSumLoanByTariff)))
    		                  + (maxSumLoanByTariff==null?"":(" до "+String.format("%,.2f",maxSumLoanByTariff)));
        }
    	    setTermLoan(termLoan);
 
         // Same minSumLoan rule as in updateForCurrency.
         if (minSumLoan.equals(BigDecimal.ZERO) || !getIsProgramAuto()) minSumLoan = minSumLoanByTariff;
   }  
}
