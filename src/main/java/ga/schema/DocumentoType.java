/*
 * Declares the content-tree contract for a transport document: a root set of scalar properties
 * plus fourteen nested wrapper interfaces, each grouping one kind of repeated or structured data
 * such as items, dates, charges or locations. Every leaf value is a String, including totals,
 * weights and amounts, so any numeric parsing or unit checking is left to callers. Repeating
 * groups follow one pattern: a wrapper exposes only a getter for a raw List, and a nested element
 * interface describes each entry. To build a document, create the wrappers and entries, fill their
 * fields, add the entries to the wrapper's list, then set the wrapper on the root.
 */
package ga.schema;

import java.util.List;

public interface DocumentoType {

    /**
     * Each complex property is a get/set pair that holds a wrapper object, not the entries
     * themselves; a null wrapper is not excluded by the signature, so readers should check before
     * descending into it.
     */
    ga.schema.DocumentoType.ItemsType getItems();

    void setItems(ga.schema.DocumentoType.ItemsType items);

    ga.schema.DocumentoType.DocumentosAnexosType getDocumentosAnexos();

    void setDocumentosAnexos(ga.schema.DocumentoType.DocumentosAnexosType documentosAnexos);

    /**
     * Totals are declared as Strings, so nothing here ties them to the per-item values; a caller
     * who changes items must recompute and set the totals too.
     */
    String getTotalPeso();

    void setTotalPeso(String totalPeso);

    String getTotalItem();

    void setTotalItem(String totalItem);

    ga.schema.DocumentoType.TransbordosType getTransbordos();

    void setTransbordos(ga.schema.DocumentoType.TransbordosType transbordos);

    String getTotalBultos();

    void setTotalBultos(String totalBultos);

    ga.schema.DocumentoType.OpTransporteType getOpTransporte();

    void setOpTransporte(ga.schema.DocumentoType.OpTransporteType opTransporte);

    ga.schema.DocumentoType.ObservacionesType getObservaciones();

    void setObservaciones(ga.schema.DocumentoType.ObservacionesType observaciones);

    String getNumeroReferencia();

    void setNumeroReferencia(String numeroReferencia);

    ga.schema.DocumentoType.ParticipacionesType getParticipaciones();

    void setParticipaciones(ga.schema.DocumentoType.ParticipacionesType participaciones);

    /**
     * Partial-shipment flag and its sequence number are separate Strings with no declared link
     * between them, so callers must keep them consistent.
     */
    String getParcial();

    void setParcial(String parcial);

    String getTipoAccion();

    void setTipoAccion(String tipoAccion);

    /**
     * Units are held apart from the totals they qualify, so changing a unit without also
     * converting the matching total changes what the stored number means.
     */
    String getUnidadVolumen();

    void setUnidadVolumen(String unidadVolumen);

    String getCorrelativoParcial();

    void setCorrelativoParcial(String correlativoParcial);

    String getTipo();

    void setTipo(String tipo);

    ga.schema.DocumentoType.FechasType getFechas();

    void setFechas(ga.schema.DocumentoType.FechasType fechas);

    String getUnidadPeso();

    void setUnidadPeso(String unidadPeso);

    String getTotalVolumen();

    void setTotalVolumen(String totalVolumen);

    ga.schema.DocumentoType.ReferenciasType getReferencias();

    void setReferencias(ga.schema.DocumentoType.ReferenciasType referencias);

    String getVersion();

    void setVersion(String version);

    ga.schema.DocumentoType.CargosType getCargos();

    void setCargos(ga.schema.DocumentoType.CargosType cargos);

    ga.schema.DocumentoType.LocacionesType getLocaciones();

    void setLocaciones(ga.schema.DocumentoType.LocacionesType locaciones);

    /**
     * Like every wrapper with a list, this declares no setter, so entries can only be changed
     * through the List its getter returns.
     */
    public interface TransbordosType {

        /**
         * The List is raw, so the signature does not fix the element type; callers cast each
         * entry, for example to TransbordoType, themselves.
         */
        List getTransbordo();

        public interface TransbordoType {

            String getCodLugar();

            void setCodLugar(String codLugar);
        }
    }

    public interface ReferenciasType {

        List getReferencia();

        public interface ReferenciaType {

            String getNumero();

            void setNumero(String numero);

            String getTipoDocumento();

            void setTipoDocumento(String tipoDocumento);

            String getFecha();

            void setFecha(String fecha);

            String getTipoReferencia();

            void setTipoReferencia(String tipoReferencia);
        }
    }

    public interface ParticipacionesType {

        List getParticipacion();

        public interface ParticipacionType {

            String getNombres();

            void setNombres(String nombres);

            String getValorId();

            void setValorId(String valorId);

            String getNombre();

            void setNombre(String nombre);

            String getTipoId();

            void setTipoId(String tipoId);
        }
    }

    /**
     * Unlike the other wrappers, this one holds a single nested object through a get/set pair
     * rather than a List.
     */
    public interface OpTransporteType {

        ga.schema.DocumentoType.OpTransporteType.OptransporteType getOptransporte();

        void setOptransporte(ga.schema.DocumentoType.OpTransporteType.OptransporteType optransporte);

        public interface OptransporteType {

            String getTipoOperacion();

            void setTipoOperacion(String tipoOperacion);

            String getSentidoOperacion();

            void setSentidoOperacion(String sentidoOperacion);

            String getViaje();

            void setViaje(String viaje);
        }
    }

    public interface ObservacionesType {

        List getObservacion();

        public interface ObservacionType {

            String getContenido();

            void setContenido(String contenido);

            String getNombre();

            void setNombre(String nombre);
        }
    }

    public interface LocacionesType {

        List getLocacion();

        public interface LocacionType {

            String getCodigo();

            void setCodigo(String codigo);

            String getNombre();

            void setNombre(String nombre);
        }
    }

    public interface ItemsType {

        List getItem();

        /**
         * Per-item weight and volume carry their own unit fields, which may differ from the
         * document-level units declared on the root.
         */
        public interface ItemType {

            String getVolumen();

            void setVolumen(String volumen);

            String getNumeroItem();

            void setNumeroItem(String numeroItem);

            /**
             * An item holds one nested wrapper, which in turn lists product entries, giving a
             * three-level path from item to product quantity and description.
             */
            ga.schema.DocumentoType.ItemsType.ItemType.ProdItemType getProdItem();

            void setProdItem(ga.schema.DocumentoType.ItemsType.ItemType.ProdItemType prodItem);

            String getUnidadPeso();

            void setUnidadPeso(String unidadPeso);

            String getPesoBruto();

            void setPesoBruto(String pesoBruto);

            /**
             * The dangerous-cargo marker is a plain String with no declared set of allowed values,
             * so its interpretation rests with callers.
             */
            String getCargaPeligrosa();

            void setCargaPeligrosa(String cargaPeligrosa);

            String getCantidad();

            void setCantidad(String cantidad);

            String getUnidadVolumen();

            void setUnidadVolumen(String unidadVolumen);

            public interface ProdItemType {

                List getProditem();

                public interface ProditemType {

                    String getUnidadMedida();

                    void setUnidadMedida(String unidadMedida);

                    String getCantidad();

                    void setCantidad(String cantidad);

                    String getDescripcion();

                    void setDescripcion(String descripcion);
                }
            }
        }
    }

    /**
     * Dates are kept as name/value String pairs, so no date format or set of date names is
     * enforced by this interface.
     */
    public interface FechasType {

        List getFecha();

        public interface FechaType {

            String getValor();

            void setValor(String valor);

            String getNombre();

            void setNombre(String nombre);
        }
    }

    public interface DocumentosAnexosType {

        List getDocumentoanexo();

        public interface DocumentoanexoType {

            String getNumero();

            void setNumero(String numero);

            String getTipo();

            void setTipo(String tipo);

            String getFecha();

            void setFecha(String fecha);

            String getDescripcion();

            void setDescripcion(String descripcion);
        }
    }

    public interface CargosType {

        List getCargo();

        public interface CargoType {

            String getTipoCargo();

            void setTipoCargo(String tipoCargo);

            String getMoneda();

            void setMoneda(String moneda);

            /**
             * The amount and its currency code are separate Strings; reading one without the other
             * loses the meaning of the charge.
             */
            String getMonto();

            void setMonto(String monto);

            String getCondPago();

            void setCondPago(String condPago);
        }
    }
}
